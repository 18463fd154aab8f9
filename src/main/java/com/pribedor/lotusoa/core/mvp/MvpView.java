/*
 * Marker interface with no methods; a screen implements it so that a presenter can be typed to
 * that screen.
 */
package com.pribedor.lotusoa.core.mvp;

public interface MvpView {
}
