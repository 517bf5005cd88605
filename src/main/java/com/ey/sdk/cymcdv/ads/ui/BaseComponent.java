/*
 * Empty abstract base type with no fields or methods of its own.
 */
package com.ey.sdk.cymcdv.ads.ui;

public abstract class BaseComponent {
}
