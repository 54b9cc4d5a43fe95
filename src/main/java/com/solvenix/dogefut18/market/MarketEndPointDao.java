/*
 * Runs the card market's server calls through a generated Google API client: put a card on sale,
 * take it off, buy, look up the best price, list the player's sale items and finalize a sale. Each
 * public method first checks the player id read at construction and the network. It then fills a
 * params object with that id and starts one of the inner AsyncTasks. Each task runs the blocking
 * request on a worker thread and passes the result to its listener on the main thread. All tasks
 * share one static client, which the first task to run creates. Listeners receive null on every
 * failure path.
 */
package com.solvenix.dogefut18.market;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.market.myApi.MyApi;
import com.solvenix.market.myApi.model.BuyItemParams;
import com.solvenix.market.myApi.model.BuyItemResult;
import com.solvenix.market.myApi.model.FinalizeSellParams;
import com.solvenix.market.myApi.model.FinalizeSellResult;
import com.solvenix.market.myApi.model.FindPlayersItemsResult;
import com.solvenix.market.myApi.model.MySaleItem;
import com.solvenix.market.myApi.model.PutOnSaleParams;
import com.solvenix.market.myApi.model.RemoveFromSaleParams;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import java.io.IOException;
import java.util.Collection;

public class MarketEndPointDao {

    private Activity activity;
    /**
     * Read once in the constructor. If it is null, every public method stops early, and a later
     * sign-in does not reach this instance.
     */
    private String uid;
    private String userName;

    /**
     * All six tasks pass this flag to getApiServiceHandle. Because it is false, they always get
     * the second builder branch.
     */
    private static final boolean TEST_ENV = false;

    public MarketEndPointDao(Activity activity, StateService stateService) {
        this.activity = activity;
        String gid = stateService.getPlayerId();
        String userName = stateService.getDisplayPlayerName();
        this.uid = gid;
        this.userName = userName;
    }

    /**
     * Only the missing-id case shows this toast. The offline case reports null to the listener
     * without any message.
     */
    private void mustBeLogged() {
        Toast.makeText(activity, R.string.not_logged, Toast.LENGTH_SHORT).show();
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so this returns false
     * both with no network and with one that is not connected. It is static so callers can check
     * connectivity without building a DAO.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * When the id is missing or there is no network, the listener is called synchronously with
     * null before this method returns. Otherwise it is called later on the main thread with the
     * server's integer result, or with null if the request throws IOException. The card argument
     * is sent as the item id and guid as the item guid.
     */
    public void putOnSale(int card, int price, String guid, OnPostExecuteListener onPostExecuteListener) {

        if (uid == null) {
            mustBeLogged();
            onPostExecuteListener.onPostExecute(null);
        } else if (!isNetworkAvailable(activity)) {
            onPostExecuteListener.onPostExecute(null);
        } else {
            PutOnSaleParams putOnSaleParams = new PutOnSaleParams();
            putOnSaleParams.setPrice(price);
            putOnSaleParams.setItemId(card);
            putOnSaleParams.setItemGuid(guid);
            putOnSaleParams.setUid(uid);
            new PutOnSaleAsyncTask(onPostExecuteListener, putOnSaleParams).execute();
        }
    }

    /**
     * The guid identifies the listing to remove. forceRemoveOnServer is sent unchanged as the
     * forceRemove flag, and the listener contract matches putOnSale.
     */
    public void removeFromSale(String guid, boolean forceRemoveOnServer, OnPostExecuteListener onPostExecuteListener) {

        if (uid == null) {
            mustBeLogged();
            onPostExecuteListener.onPostExecute(null);
        } else if (!isNetworkAvailable(activity)) {
            onPostExecuteListener.onPostExecute(null);
        } else {
            RemoveFromSaleParams params = new RemoveFromSaleParams();
            params.setItemGuid(guid);
            params.setUid(uid);
            params.setForceRemove(forceRemoveOnServer);
            new RemoveFromSaleAsyncTask(onPostExecuteListener, params).execute();
        }
    }

    /**
     * The purchase is keyed by item id and price, with no guid. The listener receives the full
     * BuyItemResult, or null on the same failure paths as the other methods.
     */
    public void buyCard(int price, int itemId, OnPostBuyExecuteListener onPostExecuteListener) {

        if (uid == null) {
            mustBeLogged();
            onPostExecuteListener.onPostExecute(null);
        } else if (!isNetworkAvailable(activity)) {
            onPostExecuteListener.onPostExecute(null);
        } else {
            BuyItemParams buyItemParams = new BuyItemParams();
            buyItemParams.setPrice(price);
            buyItemParams.setItemId(itemId);
            buyItemParams.setUid(uid);
            new BuyItemAsyncTask(onPostExecuteListener, buyItemParams).execute();
        }
    }

    /**
     * The request sends only cardId, yet this still requires a signed-in player before it runs.
     */
    public void getBestPrice(int cardId, OnPostBestPriceExecuteListener onPostExecuteListener) {

        if (uid == null) {
            mustBeLogged();
            onPostExecuteListener.onPostExecute(null);
        } else if (!isNetworkAvailable(activity)) {
            onPostExecuteListener.onPostExecute(null);
        } else {
            new GetBestPriceAsyncTask(onPostExecuteListener, cardId).execute();
        }
    }

    /**
     * The id is not copied into the task here. GetPlayerItemsAsyncTask reads the outer uid field
     * when it runs.
     */
    public void getPlayerItemsSaleList(OnItemOnSaleResultListener onPostExecuteListener) {

        if (uid == null) {
            mustBeLogged();
            onPostExecuteListener.onPostExecute(null);
        } else if (!isNetworkAvailable(activity)) {
            onPostExecuteListener.onPostExecute(null);
        } else {
            new GetPlayerItemsAsyncTask(onPostExecuteListener).execute();
        }
    }

    /**
     * Finalizing takes only the listing guid plus the player id. The listener gets the full
     * FinalizeSellResult or null.
     */
    public void finalizeSale(String guid, OnPostFinalizeSellListener onPostExecuteListener) {

        if (uid == null) {
            mustBeLogged();
            onPostExecuteListener.onPostExecute(null);
        } else if (!isNetworkAvailable(activity)) {
            onPostExecuteListener.onPostExecute(null);
        } else {
            FinalizeSellParams finalizeSellParams = new FinalizeSellParams();
            finalizeSellParams.setUid(uid);
            finalizeSellParams.setItemGuid(guid);
            new FinalizeSellAsyncTask(onPostExecuteListener, finalizeSellParams).execute();
        }
    }

    /**
     * Every task below follows the same steps. It builds the shared client on the worker thread if
     * needed, runs one blocking request, turns an IOException into null, and gives the outcome to
     * its listener in onPostExecute on the main thread. These are inner classes, so they can reach
     * the outer instance's uid and the static client.
     */
    public class BuyItemAsyncTask extends AsyncTask<Void, Void, BuyItemResult> {

        private OnPostBuyExecuteListener onPostExecuteListener;
        private BuyItemParams buyItemParams;

        public BuyItemAsyncTask(OnPostBuyExecuteListener onPostExecuteListener, BuyItemParams buyItemParams) {
            this.onPostExecuteListener = onPostExecuteListener;
            this.buyItemParams = buyItemParams;
        }

        @Override
        protected BuyItemResult doInBackground(Void... params) {
            if (myApiService == null) { // Only do this once
                myApiService = getApiServiceHandle(TEST_ENV);
            }
            try {

                // execute() blocks until the server answers. The whole result object goes to the
                // listener unchanged.
                return myApiService.buyItem(buyItemParams).execute();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(BuyItemResult result) {
            onPostExecuteListener.onPostExecute(result);
        }
    }

    public class GetBestPriceAsyncTask extends AsyncTask<Void, Void, Integer> {

        private OnPostBestPriceExecuteListener onPostExecuteListener;
        private int cardId;

        public GetBestPriceAsyncTask(OnPostBestPriceExecuteListener onPostExecuteListener, int cardId) {
            this.onPostExecuteListener = onPostExecuteListener;
            this.cardId = cardId;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (myApiService == null) { // Only do this once
                myApiService = getApiServiceHandle(TEST_ENV);
            }
            try {

                // Only the price field of the response is returned. Because failures also give
                // null, a null price does not tell the listener why.
                return myApiService.findBestPrice(cardId).execute().getPrice();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Integer price) {
            onPostExecuteListener.onPostExecute(price);
        }
    }

    public class RemoveFromSaleAsyncTask extends AsyncTask<Void, Void, Integer> {

        private OnPostExecuteListener onPostExecuteListener;
        private RemoveFromSaleParams removeFromSaleParams;

        public RemoveFromSaleAsyncTask(OnPostExecuteListener onPostExecuteListener, RemoveFromSaleParams removeFromSaleParams) {
            this.onPostExecuteListener = onPostExecuteListener;
            this.removeFromSaleParams = removeFromSaleParams;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (myApiService == null) { // Only do this once
                myApiService = getApiServiceHandle(TEST_ENV);
            }
            try {

                // Only the integer result field of the response reaches the listener.
                return myApiService.takeFromSale(removeFromSaleParams)
                        .execute().getResult();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            onPostExecuteListener.onPostExecute(result);
        }
    }


    public class PutOnSaleAsyncTask extends AsyncTask<Void, Void, Integer> {

        private OnPostExecuteListener onPostExecuteListener;
        private PutOnSaleParams putOnSaleParams;

        public PutOnSaleAsyncTask(OnPostExecuteListener onPostExecuteListener, PutOnSaleParams putOnSaleParams) {
            this.onPostExecuteListener = onPostExecuteListener;
            this.putOnSaleParams = putOnSaleParams;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (myApiService == null) { // Only do this once
                myApiService = getApiServiceHandle(TEST_ENV);
            }
            try {

                // Same unwrapping as in removal: the listener sees only the response's integer
                // result.
                return myApiService.putOnSale(putOnSaleParams)
                        .execute().getResult();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            onPostExecuteListener.onPostExecute(result);
        }
    }

    public class GetPlayerItemsAsyncTask extends AsyncTask<Void, Void, Collection<MySaleItem>> {

        private OnItemOnSaleResultListener onPostExecuteListener;

        public GetPlayerItemsAsyncTask(OnItemOnSaleResultListener onPostExecuteListener) {
            this.onPostExecuteListener = onPostExecuteListener;
        }

        @Override
        protected Collection<MySaleItem> doInBackground(Void... params) {
            if (myApiService == null) { // Only do this once
                myApiService = getApiServiceHandle(TEST_ENV);
            }
            try {

                // uid here is the outer DAO's field, read at run time. It was already checked
                // non-null before this task was started.
                FindPlayersItemsResult findPlayersItemsResult = myApiService.findPlayerItems(uid).execute();
                return findPlayersItemsResult.getItems();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Collection<MySaleItem> result) {
            onPostExecuteListener.onPostExecute(result);
        }
    }

    public class FinalizeSellAsyncTask extends AsyncTask<Void, Void, FinalizeSellResult> {

        private OnPostFinalizeSellListener onPostExecuteListener;
        private FinalizeSellParams finalizeSellParams;

        public FinalizeSellAsyncTask(OnPostFinalizeSellListener onPostExecuteListener, FinalizeSellParams finalizeSellParams) {
            this.onPostExecuteListener = onPostExecuteListener;
            this.finalizeSellParams = finalizeSellParams;
        }

        @Override
        protected FinalizeSellResult doInBackground(Void... params) {
            if (myApiService == null) { // Only do this once
                myApiService = getApiServiceHandle(TEST_ENV);
            }
            try {

                // The FinalizeSellResult is handed back whole, so the caller reads whatever fields
                // it needs.
                return myApiService.finalizeSell(finalizeSellParams).execute();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(FinalizeSellResult result) {
            onPostExecuteListener.onPostExecute(result);
        }
    }

    /**
     * Static, so one client serves every DAO instance and every task. It stays null until the
     * first doInBackground builds it.
     */
    private static MyApi myApiService = null;
    /**
     * Only the test branch of getApiServiceHandle uses these shared instances. The other branch
     * builds its own transport and factory.
     */
    public static final JsonFactory JSON_FACTORY = new AndroidJsonFactory();
    public static final HttpTransport HTTP_TRANSPORT = AndroidHttp
            .newCompatibleTransport();

    /**
     * Builds a new client on every call, so callers must keep the result themselves. The tasks do
     * this by storing it in myApiService.
     */
    public static MyApi getApiServiceHandle(boolean test) {
        MyApi.Builder builder = null;
        // In the test branch, an initializer turns off GZip for every request the client sends.
        if (test) {
            builder = new MyApi.Builder(HTTP_TRANSPORT,
                    JSON_FACTORY, null)
                    .setRootUrl("http://10.0.2.2:8080/_ah/api/")
                    .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                        @Override
                        public void initialize(
                                AbstractGoogleClientRequest<?> abstractGoogleClientRequest)
                                throws IOException {
                            abstractGoogleClientRequest.setDisableGZipContent(true);
                        }
                    });
        } else {
            builder = new MyApi.Builder(AndroidHttp.newCompatibleTransport(),
                    new AndroidJsonFactory(), null)
                    .setRootUrl("https://market-backend.example/_ah/api/");
        }
        // The system property market.rootUrl, when set, points either branch at another server.
        builder.setRootUrl(System.getProperty("market.rootUrl", builder.getRootUrl()));

        // The root URL set just above wins over the branch's own, because setRootUrl runs before
        // build.
        return builder.build();
    }

    /**
     * Each listener below has one callback. Every callback receives null when the player is not
     * signed in, when there is no network, or when the request throws IOException.
     */
    public interface OnPostBuyExecuteListener {
        void onPostExecute(BuyItemResult buyPackResult);
    }

    public interface OnItemOnSaleResultListener {
        void onPostExecute(Collection<MySaleItem> result);
    }

    public interface OnPostExecuteListener {
        void onPostExecute(Integer result);
    }

    public interface OnPostBestPriceExecuteListener {
        void onPostExecute(Integer price);
    }

    public interface OnPostFinalizeSellListener {
        void onPostExecute(FinalizeSellResult price);
    }
}
