/*
 * Builds a RequestManager for a Glide instance, lifecycle, request tree node and Android context.
 */
package unnamed;

import android.content.Context;

public interface ManagerFactory {
    RequestManager create(com.bumptech.glide.Glide glide, GlideLifecycle lifecycle, RequestTreeNode requestManagerTreeNode, Context context);
}
