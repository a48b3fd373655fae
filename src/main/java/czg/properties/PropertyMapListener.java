package czg.properties;

/**
 * Listener for {@link PropertyMap} changes.
 * Useful for reacting rather than looking after changes each frame.
 */
public interface PropertyMapListener
{
  /**
   * Called, when a {@link PropertyMap} changed by getting a new
   * {@link Property}. Use the given {@link PropertyMap}
   * to update your state.
   * @param pm The {@link PropertyMap} which changed.
   */
  public void propertySetChanged(PropertyMap pm);
}
