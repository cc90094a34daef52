package com.c.a;

/**
 * The result of a d_2 task; its class picks the activity method that receives it.
 */
public abstract class e_2<T> {
}
