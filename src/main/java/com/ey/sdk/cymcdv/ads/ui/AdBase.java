/*
 * Empty abstract base type that declares no fields or methods.
 */
package com.ey.sdk.cymcdv.ads.ui;

abstract public class AdBase {
}
