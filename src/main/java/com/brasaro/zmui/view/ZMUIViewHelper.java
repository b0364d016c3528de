package com.brasaro.zmui.view;

/**
 * Holder class with no members; nothing uses its state.
 */
public class ZMUIViewHelper {

}
