/*
 * Empty abstract base type for model beans, with no fields or methods.
 */
package com.peldavan.net.model;

public abstract class BaseBean {
}
