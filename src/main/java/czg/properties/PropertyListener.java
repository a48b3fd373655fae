package czg.properties;

/**
 * Listener for {@link Property} changes.
 * Useful for reacting rather than looking after changes each frame.
 */
public interface PropertyListener
{
  /**
   * Called, when the value of the {@link Property} changed. The new value can be retrieved via
   * {@link Property#getCurrentValue()}.
   * @param p The {@link Property} which changed value.
   */
  public void propertyChanged(Property p);
}
