// Stand-in for Glide's Glide: the image loader that request managers are built for.
package com.bumptech.glide;

public class Glide {
}
