package czg;

public class Utils
{
	/**
	 * Splits a comma-separated list into its entries, dropping the spaces around each entry:
	 * "light, light_fluoro" gives "light" and "light_fluoro".
	 */
	public static String[] explode(String list)
	{
		return list.trim().split("\\s*,\\s*");
	}
}
