/*
 * Picks the JCA provider context for a JOSE operation: the supplied-key context when alg is "dir",
 * otherwise the general one, which null headers also get.
 */
package app.transaction.provider;

import org.jose4j.jca.ProviderContext;
import org.jose4j.jwx.Headers;

public class ProviderContexts
{
    public static ProviderContext.Context selectProviderContext(Headers headers, ProviderContext providerContext)
    {
        if (headers != null && "dir".equals(headers.getStringHeaderValue("alg")))
        {
            return providerContext.getSuppliedKeyProviderContext();
        }
        else
        {
            return providerContext.getGeneralProviderContext();
        }
    }
}
