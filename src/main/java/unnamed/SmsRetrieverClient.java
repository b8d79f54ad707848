/*
 * Base client bound to the API named "SmsRetriever.API", assembled once in a static block from a
 * client builder and an adapter. Both constructors pass no client options and the default
 * settings. The Activity form also passes the activity as the second argument, where the Context
 * form passes null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public abstract class SmsRetrieverClient extends ApiClientBase {
    private static final PlaceholderFragment CLIENT_BUILDER = new PlaceholderFragment();
    private static final BaseClientBuilder API_ADAPTER = new ClientBuilderVariant(8);
    private static final QueryBundle SMS_RETRIEVER_API;

    static {
        QueryBundle api = new QueryBundle("SmsRetriever.API", API_ADAPTER, CLIENT_BUILDER);
        SMS_RETRIEVER_API = api;
    }

    public SmsRetrieverClient(Context context) {
        super(context, null, SMS_RETRIEVER_API, ClientOptions.NONE, ApiSettings.DEFAULT);
    }

    public SmsRetrieverClient(Activity activity) {
        super(activity, activity, SMS_RETRIEVER_API, ClientOptions.NONE, ApiSettings.DEFAULT);
    }

}
