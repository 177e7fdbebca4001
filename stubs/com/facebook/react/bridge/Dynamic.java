// Stand-in for React Native's Dynamic: a prop value whose type is known only at run time.
package com.facebook.react.bridge;

public interface Dynamic {
}
