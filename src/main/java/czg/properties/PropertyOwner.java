package czg.properties;

/**
 * Provides everything neccessary to access a set of properties.
 */
public interface PropertyOwner
{
  /**
   * Get all {@link Property}s offered by the owner.
   * @return A {@link PropertyMap} containing all {@link Property}s accessable.
   */
  public PropertyMap getProperties();
  
  /**
   * Get all {@link Property}s offered by the owner, which are faulty. This means
   * that these properties may do nothing or stuff they shouldn't. Basically, it
   * better not to use them.
   * The list provided via {@link #getProperties()} always contains these faulty
   * properties, so they are a subset of all properties.
   * @return A {@link PropertyMap} containing all {@link Property}s faulty.
   */
  public PropertyMap getFaultyProperties();
  
  /**
   * Add a new {@link PropertyMapListener} to the {@link PropertyOwner}. 
   * <br><br><b>NOTE</b>:
   * <br>The ownership of the {@link Property}s by the {@link PropertyOwner} must be
   * done with interface {@link PropertyListener}. The {@link PropertyOwner} must
   * however not unregister it. This case is to be taken care of from the listening
   * side, making it possible to check on WHO registered it. It also provides the 
   * way to register more than one listener.
   * 
   * @param listener The new {@link PropertyMapListener}.
   */
  public void addPropertyMapListener(PropertyMapListener listener);
}
