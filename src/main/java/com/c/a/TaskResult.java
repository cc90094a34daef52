package com.c.a;

/**
 * The result of a BackgroundTask; its class picks the activity method that receives it.
 */
public abstract class TaskResult<T> {
}
