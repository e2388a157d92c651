package app.transaction.provider;

import com.garrovo.ccpp3dssdk.samplesdk.helpers.jose4j.jca.ProviderContext;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.jose4j.jwx.Headers;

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
