package com.client.commonapi.binder;

/**
 * Stand-in for the MirrorLink notification listener stub, under the name the callers use (the head
 * unit host can't be had): the class an app's listener extends.
 */
public abstract class ba implements az {
}
