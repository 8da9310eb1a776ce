package app.metrics;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * A container object that may or may not contain a non-<tt>null</tt> value. If a value is
 * present, <tt>isPresent()</tt> will return <tt>true</tt> and <tt>get()</tt> will return the value.
 */
public final class OptionalValue<T> {
  
  /**
   * null means empty; the constructors keep any present value non-null, so the null checks below
   * decide presence.
   */
  public final T value;

  /**
   * Returns a {@link OptionalValue} describing the specified value, if
   * non-<tt>null</tt>, otherwise returns an empty {@link OptionalValue}.
   *
   * @param value the possibly-<tt>null</tt> value to describe
   * @param <T> the type of the value
   * @return a {@link OptionalValue} with a present value if the specified value is
   * non-<tt>null</tt>, otherwise an empty {@link OptionalValue}
   */
  public static <T> OptionalValue<T> ofNullable(T value) {
    // Prefer this when null is possible; the one-argument constructor throws on null.
    return value == null ? new OptionalValue<T>() : new OptionalValue<T>(value);
  }

  /**
   * Constructs an empty instance.
   */
  public OptionalValue() {
    this.value = null;
  }

  /**
   * Constructs an instance with the value present.
   *
   * @param value the non-<tt>null</tt> value to be present
   * @throws NullPointerException if value is <tt>null</tt>
   */
  public OptionalValue(T value) {
    this.value = Objects.requireNonNull(value, "value for optional is empty.");
  }

  /**
   * If a value is present , <tt>get()</tt> will return the value,
   * otherwise throws <tt>NoSuchElementException</tt>.
   *
   * @return value value must be present
   * @throws NoSuchElementException if there is no value present
   */
  public final T get() {
    if (value == null) {
      throw new NoSuchElementException("No value present");
    }
    return value;
  }

  /**
   * If a value is present , <tt>isPresent()</tt> will return <tt>true</tt>,
   * otherwise <tt>false</tt>.
   *
   * @return <tt>true</tt> if a value is present, otherwise <tt>false</tt>
   */
  public final boolean isPresent() {
    return value != null;
  }
}
