/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package ixbeVia.karnaweb.ixbeVia;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "ixbeVia.karnaweb.ixbeVia.permission.C2D_MESSAGE";
  }
}
