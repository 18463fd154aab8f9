/*
 * Holds a single int constant, _all, fixed at zero, and nothing else.
 */
package com.pribedor.lotusoa;

public class BR {
  public static final int _all = 0;
}
