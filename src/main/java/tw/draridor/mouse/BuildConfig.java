package tw.draridor.mouse;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
