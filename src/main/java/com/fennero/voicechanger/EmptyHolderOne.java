/*
 * Declares an empty final class with no fields or methods.
 */
package com.fennero.voicechanger;

public final class EmptyHolderOne  {}
