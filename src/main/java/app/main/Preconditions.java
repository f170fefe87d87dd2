/*
 * Guard helpers that throw when a condition fails, with either a fixed message or a String.format
 * template filled from the extra arguments; the template is formatted only on failure.
 */
package app.main;

public final class Preconditions {

  private Preconditions() {
  }

  public static void checkArgument(boolean expression, String errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(errorMessage);
    }
  }

  public static void checkArgument(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
    if (!expression) {
      throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
    }
  }

  /**
   * Returns the reference unchanged so the check can be used inline; a null reference raises
   * IllegalArgumentException, not NullPointerException.
   */
  public static <T> T checkNotNull(T reference, String errorMessage) {
    if (reference == null) {
      throw new IllegalArgumentException(errorMessage);
    }
    return reference;
  }

  public static <T> T checkNotNull(T reference, String errorMessageTemplate, Object... errorMessageArgs) {
    if (reference == null) {
      throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
    }
    return reference;
  }

  /**
   * Valid indexes run from 0 to size - 1, so index 3 with size 3 throws IndexOutOfBoundsException.
   */
  public static int checkElementIndex(int index, int size, String errorMessage) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(errorMessage);
    }
    return index;
  }

  public static int checkElementIndex(int index, int size, String errorMessageTemplate, Object... errorMessageArgs) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(String.format(errorMessageTemplate, errorMessageArgs));
    }
    return index;
  }

  /**
   * Fails with IllegalArgumentException, the same type checkArgument throws.
   */
  public static void checkState(boolean expression, String errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(errorMessage);
    }
  }

  public static void checkState(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
    if (!expression) {
      throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
    }
  }
}
