/*
 * Declares an empty class with no fields, methods or behavior.
 */
package ixbeVia.karnaweb.ixbeVia.Adapter;

public class AdapterSwipeRecyclerViewDelet {}
