// Stand-in for Banner's Transformer: page animations. The app uses only Default, the pager's plain slide.
package com.youth.banner;

/**
 * This is an enum here, whereas Banner's Transformer is a class whose fields are PageTransformer
 * classes.
 */
public enum Transformer {
    Default
}
