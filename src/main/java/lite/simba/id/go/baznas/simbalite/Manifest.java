package lite.simba.id.go.baznas.simbalite;

public final class Manifest {
  public static final class permission {
    /**
     * Full permission name, prefixed with the app package so it stays unique.
     */
    public static final String MAPS_RECEIVE="lite.simba.id.go.baznas.simbalite.permission.MAPS_RECEIVE";
  }
}
