/*
 * Connects a React Native app to the Google Pay TapAndPay issuer API, so a card can be provisioned
 * and existing tokens can be queried. addCard stores its options and promise, then runs a chain of
 * steps: look up the active wallet id (creating a wallet through an activity result if there is
 * none), fetch the stable hardware id, POST to the caller-supplied URL, and launch push tokenize,
 * whose result comes back in the listener registered in the constructor. mProvisioningPromise and
 * mReadableMap carry that state across the asynchronous steps, so a second addCard call overwrites
 * the first flow's state. isCardExist, getTokenStatus and listAllTokens are independent queries
 * that settle their own promise.
 */
package com.rennetix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tapandpay.TapAndPay;
import com.google.android.gms.tapandpay.TapAndPayClient;
import com.google.android.gms.tapandpay.issuer.IsTokenizedRequest;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tapandpay.issuer.UserAddress;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RenneTixModule extends ReactContextBaseJavaModule {
  /**
   * These request codes tell the shared activity-result listener which launched activity is
   * reporting back; onActivityResult branches on them.
   */
  private static final int REQUEST_PUSH_TOKENIZE = 99;
  private static final int REQUEST_CREATE_WALLET = 98;
  
  // Error categories
  private static final String ERROR_CATEGORY_VALIDATION = "VALIDATION_ERROR";
  private static final String ERROR_CATEGORY_PLATFORM = "PLATFORM_ERROR";
  private static final String ERROR_CATEGORY_API = "API_ERROR";
  private static final String ERROR_CATEGORY_USER_DISMISSED = "USER_DISMISSED";
  /**
   * rejectWithCategory stores the category under this key in the rejection's userInfo map, next to
   * the error code and message.
   */
  private static final String ERROR_CATEGORY_KEY = "errorCategory";

  // Error codes
  private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";
  private static final String E_USER_CANCELLED = "E_USER_CANCELLED";
  private static final String E_WALLET_INIT_FAILED = "WALLET_INITIALIZATION_FAILED";
  private static final String E_FAILURE = "E_FAILURE";
  private static final String E_PROVISIONING_API_FAILED = "PROVISIONING_API_FAILED";

  /**
   * The promise of the provisioning flow in progress. addCard sets it, and it is settled by
   * whichever later step fails or by the push-tokenize result. onActivityResult sets it back to
   * null after handling a result.
   */
  private Promise mProvisioningPromise;
  /**
   * The options passed to addCard. onWalletDataInitialized reads its "url" string and "headers"
   * map, so the field must still hold them when the network request is built, several asynchronous
   * steps later.
   */
  private  ReadableMap mReadableMap;
  private final String TAG = "RenneTixModule";

  /**
   * Created once from the application context and shared by every bridge method and callback in
   * the module.
   */
  private TapAndPayClient tapAndPayClient;

  RenneTixModule(ReactApplicationContext context) {
    super(context);
    tapAndPayClient = TapAndPay.getClient(context);

    // Receives the results of the activities started by createWallet and pushTokenize; control
    // passes back into the provisioning chain through this listener.
    ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
      @Override
      public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        printLogInDebugMode( "onActivityResult", "function called");
        // When no provisioning promise is pending, or the result is for an activity that this
        // module did not start, the result is ignored entirely and nothing is settled.
        if(mProvisioningPromise != null && (requestCode == REQUEST_CREATE_WALLET || requestCode == REQUEST_PUSH_TOKENIZE)) {
          if(requestCode == REQUEST_CREATE_WALLET) {
            printLogInDebugMode("onActivityResult", "REQUEST_CREATE_WALLET");
            if (resultCode == Activity.RESULT_OK) {
              printLogInDebugMode("onActivityResult", "REQUEST_CREATE_WALLET => RESULT_OK");
              initializeWalletData();
              // The pending promise is still needed by the provisioning flow
              return;
            }
            else if(resultCode == Activity.RESULT_CANCELED) {
              printLogInDebugMode("onActivityResult", "REQUEST_CREATE_WALLET => RESULT_CANCELED");
              rejectWithCategory(mProvisioningPromise, E_USER_CANCELLED, 
                "User cancelled wallet creation", ERROR_CATEGORY_USER_DISMISSED);
            }
            else {
              // Other Google Pay error codes
              String errorMessage = "Google Pay wallet creation failed with code: " + resultCode;
              printLogInDebugMode("onActivityResult", "REQUEST_CREATE_WALLET => Google Pay error code " + resultCode);
              rejectWithCategory(mProvisioningPromise, E_WALLET_INIT_FAILED, 
                errorMessage, ERROR_CATEGORY_PLATFORM);
            }
          }
          else if(requestCode == REQUEST_PUSH_TOKENIZE) {
            printLogInDebugMode("onActivityResult", "REQUEST_PUSH_TOKENIZE");
            if(resultCode == Activity.RESULT_OK) {
              printLogInDebugMode("onActivityResult", "REQUEST_PUSH_TOKENIZE => RESULT_OK");
              // [ Handle RESULT_OK ]
              String tokenId = intent.getStringExtra("extra_issuer_token_id");
              printLogInDebugMode("onActivityResult", "REQUEST_PUSH_TOKENIZE => RESULT_OK tokenId = " + tokenId);
              mProvisioningPromise.resolve(tokenId);
            }
            else if(resultCode == Activity.RESULT_CANCELED) {
              printLogInDebugMode("onActivityResult", "REQUEST_PUSH_TOKENIZE => RESULT_CANCELED");
              // [ Handle RESULT_CANCELED ]
              rejectWithCategory(mProvisioningPromise, E_USER_CANCELLED, 
                "User cancelled card provisioning", ERROR_CATEGORY_USER_DISMISSED);
            }
            else {
              // Other Google Pay error codes
              String errorMessage = "Google Pay push tokenize failed";
              printLogInDebugMode("onActivityResult", "REQUEST_PUSH_TOKENIZE => Google Pay error code " + resultCode);
              rejectWithCategory(mProvisioningPromise, E_FAILURE, 
                errorMessage, ERROR_CATEGORY_PLATFORM);
            }
          }
          // Clearing the promise here means a later activity result cannot settle the same promise
          // a second time. The successful wallet-creation branch returns before reaching this
          // line, so its promise stays pending for the rest of the flow.
          mProvisioningPromise = null;
        }
      }
    };
    context.addActivityEventListener(mActivityEventListener);
  }

  @Override
  public String getName() {
    return "RNMarqetaGoogleWallet";
  }

  /**
   * Starts provisioning. The promise is not settled here on success; it resolves with the issuer
   * token id only after the push-tokenize activity returns RESULT_OK.
   */
  @ReactMethod
  public void addCard(final ReadableMap readableMap, final Promise promise) {
    printLogInDebugMode("addCard", "function called");
    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null) {
      printLogInDebugMode("addCard", "Activity doesn't exist");
      rejectWithCategory(promise, E_ACTIVITY_DOES_NOT_EXIST, 
        "Activity doesn't exist", ERROR_CATEGORY_PLATFORM);
    }
    else {
      // Both fields are stored before initializeWalletData runs, because every later asynchronous
      // step reads these fields rather than receiving them as parameters.
      mReadableMap = readableMap;
      mProvisioningPromise = promise;
      initializeWalletData();
    }
  }

  /**
   * Also entered a second time from onActivityResult after a wallet has been created, so the
   * wallet id lookup can succeed on that pass and the chain continues to onGetActiveWalletId.
   */
  private void initializeWalletData() {
    printLogInDebugMode("initializeWalletData", "function called");
    tapAndPayClient.getActiveWalletId().addOnCompleteListener(new OnCompleteListener<String>() {

      @Override
      public void onComplete(Task<String> task) {
        printLogInDebugMode("getActiveWalletID onComplete", "response successful = " + task.isSuccessful());
        if (task.isSuccessful()) {
          String walletId = task.getResult();
          printLogInDebugMode("getActiveWalletID success", "walletId = " + walletId);
          onGetActiveWalletId(walletId);
        }
        else {
          printLogInDebugMode( "getActiveWalletID", "error");
          // The cast assumes the task failed with an ApiException. Status 15002 leads to wallet
          // creation; any other status rejects with WALLET_INITIALIZATION_FAILED and the API
          // message.
          ApiException apiException = (ApiException) task.getException();
          printLogInDebugMode("getActiveWalletID", "Error Code = " + apiException.getStatusCode() + " Error Message = " + apiException.getMessage());
          // 15002: no active wallet on the device
          if (apiException.getStatusCode() == 15002) {
            printLogInDebugMode( "getActiveWalletID", "No active wallet found");
            // Handle this error by creating a wallet
            createWallet();
          }
          else {
            String errorMessage = "Failed to initialize Google Pay wallet: " + apiException.getMessage();
            rejectWithCategory(mProvisioningPromise, E_WALLET_INIT_FAILED, 
              errorMessage, ERROR_CATEGORY_PLATFORM);
          }
        }
      }
    });
  }

  /**
   * Nothing is settled on the success path here; the flow resumes in onActivityResult under
   * REQUEST_CREATE_WALLET, which calls initializeWalletData again.
   */
  private void createWallet() {
    printLogInDebugMode("createWallet", "function called");
    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null)
    {
      printLogInDebugMode("createWallet", "Activity doesn't exist");
      rejectWithCategory(mProvisioningPromise, E_ACTIVITY_DOES_NOT_EXIST, 
        "Activity doesn't exist", ERROR_CATEGORY_PLATFORM);
    }
    else {
      // Launch a wallet creation flow
      tapAndPayClient.createWallet(currentActivity, REQUEST_CREATE_WALLET);
    }
  }

  /**
   * The hardware id request is chained inside the wallet id callback, so both values are available
   * together when onWalletDataInitialized builds the request body.
   */
  private void onGetActiveWalletId(final String walletId) {
    printLogInDebugMode("onGetActiveWalletId", "function called");
    tapAndPayClient
      .getStableHardwareId()
      .addOnSuccessListener(
        new OnSuccessListener<String>() {
          @Override
          public void onSuccess(String stableHardwareId) {
            printLogInDebugMode("getStableHardwareId onSuccess", "stableHardwareId " + stableHardwareId);
            onWalletDataInitialized(walletId, stableHardwareId);
          }
        })
      .addOnFailureListener(
        new OnFailureListener() {
          @Override
          public void onFailure(Exception e) {
            printLogInDebugMode("getStableHardwareId onFailure", e.getMessage());
            rejectWithCategory(mProvisioningPromise, E_FAILURE, 
              e.getMessage(), ERROR_CATEGORY_PLATFORM);
          }
        });
  }

  /**
   * Builds a JSON body with device_id, device_type "MOBILE_PHONE", wallet_account_id and
   * provisioning_app_version, POSTs it asynchronously, and hands the "push_tokenize_request_data"
   * object from the response to pushTokenize.
   */
  private void onWalletDataInitialized(String walletId, String stableHardwareId) {
    printLogInDebugMode("onWalletDataInitialized", "function called");
    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null) {
      printLogInDebugMode("onWalletDataInitialized", "Activity doesn't exist");
      rejectWithCategory(mProvisioningPromise, E_ACTIVITY_DOES_NOT_EXIST, 
        "Activity doesn't exist", ERROR_CATEGORY_PLATFORM);
      return;
    }

    JSONObject postData = new JSONObject();
    try {
      // Set Request Params
      postData.put("device_id", stableHardwareId);
      postData.put("device_type", "MOBILE_PHONE");
      postData.put("wallet_account_id", walletId);
      String packageName = currentActivity.getPackageName();
      // This is the versionName of the app's own package. A PackageManager.NameNotFoundException,
      // like a JSONException from put, is caught at the end of the method and rejects with
      // E_FAILURE in the PLATFORM category.
      String appVersion = currentActivity.getPackageManager().getPackageInfo(packageName, 0).versionName;
      postData.put("provisioning_app_version", appVersion);

      // A new OkHttpClient is created for each provisioning request; no client is kept between
      // calls.
      OkHttpClient client = new OkHttpClient();
      String marqetaUrl = mReadableMap.getString("url");
      
      MediaType JSON = MediaType.get("application/json");
      RequestBody requestBody = RequestBody.create(postData.toString(), JSON);
      // The URL and headers both come from the addCard options map; the body is the serialized
      // postData sent as application/json.
      Request request = new Request.Builder().url(marqetaUrl).headers(convertReadableMapToHeaders(mReadableMap.getMap("headers"))).post(requestBody).build();

      // enqueue runs the call asynchronously, so the callbacks, and pushTokenize after them, run
      // on OkHttp's callback thread rather than the caller's.
      client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          // A transport failure such as a timeout or DNS error ends the flow with
          // PROVISIONING_API_FAILED in the API category.
          call.cancel();
          printLogInDebugMode("onWalletDataInitialized", "Marqeta api request failed");
          String errorMessage = "Network request failed: " + e.getMessage();
          rejectWithCategory(mProvisioningPromise, E_PROVISIONING_API_FAILED, 
            errorMessage, ERROR_CATEGORY_API);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          ResponseBody responseBody = response.body();
          if (responseBody == null) {
            printLogInDebugMode("onWalletDataInitialized", "Marqeta api response null");
            String errorMessage = "Provisioning API returned empty response";
            rejectWithCategory(mProvisioningPromise, E_PROVISIONING_API_FAILED, 
              errorMessage, ERROR_CATEGORY_API);
            return;
          }
          // string() consumes the body stream, so it is read only once, and the text is reused
          // both for the error message and for JSON parsing.
          String networkResponse = responseBody.string();
          if (!response.isSuccessful()) {
            printLogInDebugMode("onWalletDataInitialized", "Marqeta api failed. Response => " + networkResponse);
            // Long bodies are cut down for the message. For example, a 350-character error body
            // keeps its first 200 characters plus "...", so the message embeds 203 characters
            // after the HTTP status code.
            String errorMessage = String.format("HTTP %d: Provisioning API request failed. Response: %s", 
              response.code(), 
              networkResponse.length() > 200 ? networkResponse.substring(0, 200) + "..." : networkResponse);
            rejectWithCategory(mProvisioningPromise, E_PROVISIONING_API_FAILED, 
              errorMessage, ERROR_CATEGORY_API);
            return;
          }
          printLogInDebugMode("onWalletDataInitialized", "Response => " + networkResponse);
          try {
            JSONObject responseJson = new JSONObject(networkResponse);
            // optJSONObject returns null when the key is missing or is not an object; pushTokenize
            // then throws a NullPointerException, which its own catch turns into an E_FAILURE
            // rejection.
            JSONObject pushTokenizeData = responseJson.optJSONObject("push_tokenize_request_data");
            pushTokenize(pushTokenizeData);
          } catch (JSONException e) {
            printLogInDebugMode("onWalletDataInitialized", e.getMessage());
            String errorMessage = "Failed to parse provisioning data: " + e.getMessage();
            rejectWithCategory(mProvisioningPromise, E_PROVISIONING_API_FAILED, 
              errorMessage, ERROR_CATEGORY_API);
          }
        }
      });
    } catch (JSONException | PackageManager.NameNotFoundException e) {
      printLogInDebugMode("onWalletDataInitialized", e.getMessage());
      rejectWithCategory(mProvisioningPromise, E_FAILURE, 
        e.getMessage(), ERROR_CATEGORY_PLATFORM);
    }
  }

  /**
   * The last step of the chain. It launches the Google Pay push-tokenize UI, and the outcome
   * arrives in onActivityResult under REQUEST_PUSH_TOKENIZE.
   */
  private void pushTokenize(JSONObject pushTokenizeData) {
    printLogInDebugMode("pushTokenize", "function called");
    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null) {
      printLogInDebugMode("pushTokenize", "Activity doesn't exist");
      rejectWithCategory(mProvisioningPromise, E_ACTIVITY_DOES_NOT_EXIST, 
        "Activity doesn't exist", ERROR_CATEGORY_PLATFORM);
    }
    else{
      try {
        // Read values from api
        byte[] opaquePaymentCard = pushTokenizeData.optString("opaque_payment_card").getBytes();

        // A missing "network" key becomes "", which matches no name, so getNetwork returns 1000;
        // the same holds for the token service provider below.
        int network = getNetwork(pushTokenizeData.optString("network"));

        int tokenServiceProvider = getTokenServiceProvider(pushTokenizeData.optString("token_service_provider"));

        JSONObject userAddressObject = pushTokenizeData.optJSONObject("user_address");
        // Each address field falls back to "" when absent. A missing "user_address" object makes
        // userAddressObject null, and the resulting exception is caught below and rejected with
        // E_FAILURE.
        UserAddress userAddress = UserAddress.newBuilder()
          .setName(userAddressObject.optString("name"))
          .setPhoneNumber(userAddressObject.optString("phone"))
          .setAddress1(userAddressObject.optString("address1"))
          .setAddress2(userAddressObject.optString("address2"))
          .setLocality(userAddressObject.optString("city"))
          .setAdministrativeArea(userAddressObject.optString("state"))
          .setCountryCode(userAddressObject.optString("country"))
          .setPostalCode(userAddressObject.optString("postal_code"))
          .build();

        // Like the other fields, display_name and last_digits become empty strings when the
        // response omits them.
        String displayName = pushTokenizeData.optString("display_name");
        String last4 = pushTokenizeData.optString("last_digits");

        // Create Request 
        PushTokenizeRequest request = new PushTokenizeRequest.Builder()
          .setOpaquePaymentCard(opaquePaymentCard)
          .setNetwork(network)
          .setTokenServiceProvider(tokenServiceProvider)
          .setDisplayName(displayName)
          .setLastDigits(last4)
          .setUserAddress(userAddress)
          .build();

        // The request succeeds silently here; the pending promise is settled only later, by
        // onActivityResult.
        tapAndPayClient.pushTokenize(currentActivity, request, REQUEST_PUSH_TOKENIZE);
        
      } catch (Exception e) {
        printLogInDebugMode("pushTokenize", e.getMessage());
        rejectWithCategory(mProvisioningPromise, E_FAILURE, 
          e.getMessage(), ERROR_CATEGORY_PLATFORM);
      }
    }
  }

  /**
   * Always queries with the VISA network (4) and TOKEN_PROVIDER_VISA (4), whatever card the
   * identifier refers to. Resolves with the Boolean from isTokenized and does not touch
   * mProvisioningPromise.
   */
  @ReactMethod
  public void isCardExist(String identifier, final Promise promise) {
    printLogInDebugMode("isCardExist", "function called");
    int network = getNetwork("VISA");
    int tokenServiceProvider = getTokenServiceProvider("TOKEN_PROVIDER_VISA");
    IsTokenizedRequest isTokenizedRequest = new IsTokenizedRequest.Builder()
      .setIdentifier(identifier)
      .setNetwork(network)
      .setTokenServiceProvider(tokenServiceProvider).build();

    tapAndPayClient
      .isTokenized(isTokenizedRequest)
      .addOnSuccessListener(
        new OnSuccessListener<Boolean>() {
          @Override
          public void onSuccess(Boolean isTokenized) {
            printLogInDebugMode("isCardExist onSuccess", "isCardExists " + isTokenized);
            promise.resolve(isTokenized);
          }
        })
      .addOnFailureListener(
        new OnFailureListener() {
          @Override
          public void onFailure(Exception e) {
            printLogInDebugMode("isCardExist onFailure", e.getMessage());
            rejectWithCategory(promise, E_FAILURE, 
              e.getMessage(), ERROR_CATEGORY_PLATFORM);
          }
        });
  }

  @ReactMethod
  public void getTokenStatus(String tokenReferenceId, final Promise promise) {
    printLogInDebugMode("getTokenStatus", "function called");
    // The provider is fixed to the TOKEN_PROVIDER_VISA value, 4, so only token reference ids under
    // that provider are looked up.
    int tokenServiceProvider = getTokenServiceProvider("TOKEN_PROVIDER_VISA");
    tapAndPayClient
      .getTokenStatus(tokenServiceProvider, tokenReferenceId)
      .addOnSuccessListener(
        new OnSuccessListener<TokenStatus>() {
          @Override
          public void onSuccess(TokenStatus tokenStatus) {
            // Resolves with the state name rather than the numeric code. For example, a state of 5
            // resolves as "TOKEN_STATE_ACTIVE", while codes not listed in getTokenState resolve as
            // "TOKEN_STATE_UNTOKENIZED".
            String state = getTokenState(tokenStatus.getTokenState());
            printLogInDebugMode("getTokenStatus onSuccess", "Token Status Code " + tokenStatus.getTokenState() + " Reason " + state);
            promise.resolve(state);
          }
        })
      .addOnFailureListener(
        new OnFailureListener() {
          @Override
          public void onFailure(Exception e) {
            printLogInDebugMode("getTokenStatus onFailure", e.getMessage());
            rejectWithCategory(promise, E_FAILURE, 
              e.getMessage(), ERROR_CATEGORY_PLATFORM);
          }
        });
  }

  /**
   * Resolves with an array holding one map per TokenInfo; an empty token list resolves with an
   * empty array.
   */
  @ReactMethod
  public void listAllTokens(final Promise promise) {
    printLogInDebugMode("listAllTokens", "function called");
    tapAndPayClient
      .listTokens()
      .addOnSuccessListener(
        new OnSuccessListener<List<TokenInfo>>() {
          @Override
          public void onSuccess(List<TokenInfo> tokensList) {
            printLogInDebugMode("listAllTokens onSuccess", "Tokens List" + tokensList.toString());
            WritableArray arr = new WritableNativeArray();

            // Each entry copies five string fields and converts the numeric token state with
            // getTokenState, so JavaScript receives names rather than codes.
            for (int i = 0; i < tokensList.size(); i++) {
              WritableMap map = new WritableNativeMap();
              map.putString("fpanLastFour", tokensList.get(i).getFpanLastFour());
              map.putString("dpanLastFour", tokensList.get(i).getDpanLastFour());
              map.putString("issuerName", tokensList.get(i).getIssuerName());
              map.putString("issuerTokenId", tokensList.get(i).getIssuerTokenId());
              map.putString("portfolioName", tokensList.get(i).getPortfolioName());
              int tokenState = tokensList.get(i).getTokenState();
              String tokenStateStr = getTokenState(tokenState);
              map.putString("tokenState", tokenStateStr);

              arr.pushMap(map);
            }

            promise.resolve(arr);
          }
        })
      .addOnFailureListener(
        new OnFailureListener() {
          @Override
          public void onFailure(Exception e) {
            printLogInDebugMode("listAllTokens onFailure", e.getMessage());
            rejectWithCategory(promise, E_FAILURE, 
              e.getMessage(), ERROR_CATEGORY_PLATFORM);
          }
        });
  }

  /**
   * A case-insensitive lookup from network name to int. For example, "visa" gives 4 and
   * "Mastercard" gives 3, while any unlisted name, including "", returns 1000. A null argument
   * throws, because equalsIgnoreCase is called on it.
   */
  private static int getNetwork(String network) {
    int code = 1000;
    if(network.equalsIgnoreCase("AMEX")) {
      code = 1;
    }
    else if(network.equalsIgnoreCase("DISCOVER")) {
      code = 2;
    }
    else if(network.equalsIgnoreCase("INTERAC")) {
      code = 5;
    }
    else if(network.equalsIgnoreCase("MASTERCARD")) {
      code = 3;
    }
    else if(network.equalsIgnoreCase("VISA")) {
      code = 4;
    }
    return code;
  }

  /**
   * Same pattern for token service providers: "token_provider_paypal" gives 9 and
   * "TOKEN_PROVIDER_AMEX" gives 2. Any other text returns 1000, and the codes differ from
   * getNetwork's for the same brand (AMEX is 1 there and 2 here).
   */
  private static int getTokenServiceProvider(String tokenServiceProvider) {
    int code = 1000;
    if(tokenServiceProvider.equalsIgnoreCase("TOKEN_PROVIDER_AMEX")) {
      code = 2;
    }
    else if(tokenServiceProvider.equalsIgnoreCase("TOKEN_PROVIDER_MASTERCARD")) {
      code = 3;
    }
    else if(tokenServiceProvider.equalsIgnoreCase("TOKEN_PROVIDER_VISA")) {
      code = 4;
    }
    else if(tokenServiceProvider.equalsIgnoreCase("TOKEN_PROVIDER_DISCOVER")) {
      code = 5;
    }
    else if(tokenServiceProvider.equalsIgnoreCase("TOKEN_PROVIDER_EFTPOS")) {
      code = 6;
    }
    else if(tokenServiceProvider.equalsIgnoreCase("TOKEN_PROVIDER_INTERAC")) {
      code = 7;
    }
    else if(tokenServiceProvider.equalsIgnoreCase("TOKEN_PROVIDER_OBERTHUR")) {
      code = 8;
    }
    else if(tokenServiceProvider.equalsIgnoreCase("TOKEN_PROVIDER_PAYPAL")) {
      code = 9;
    }
    return code;
  }

  /**
   * Maps a numeric token state to its name, the opposite direction of the two lookups above. Codes
   * 2 to 6 have names; everything else, such as 0, 1 or 7, falls to "TOKEN_STATE_UNTOKENIZED".
   */
  private static String getTokenState(int tokenCode) {
    switch (tokenCode) {
      case 2:
        return "TOKEN_STATE_PENDING";
      case 3:
        return "TOKEN_STATE_NEEDS_IDENTITY_VERIFICATION";
      case 4:
        return "TOKEN_STATE_SUSPENDED";
      case 5:
        return "TOKEN_STATE_ACTIVE";
      case 6:
        return "TOKEN_STATE_FELICA_PENDING_PROVISIONING";
      default: {
        return "TOKEN_STATE_UNTOKENIZED";
      }
    }
  }

  /**
   * Copies every key of the JavaScript headers map into an OkHttp Headers, reading each value with
   * getString.
   */
  private static Headers convertReadableMapToHeaders(ReadableMap readableMap) {
    if (readableMap == null) {
        return Headers.of();
    }
    else {
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        // An empty map gives no headers, the same result as a null map; Request.Builder.headers
        // takes no null.
        if (!iterator.hasNextKey()) {
          return Headers.of();
        }
        Headers.Builder builder = new Headers.Builder();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            builder.add(key,readableMap.getString(key));
        }
        return builder.build();
    }
  }

  /**
   * The body is empty, so every logging call is a no-op, although callers still build their
   * message strings before calling.
   */
  private void printLogInDebugMode(String functionName, String log) {
    // Logging is disabled
  }

  /**
   * Helper method to reject a promise with both error code and category
   */
  private void rejectWithCategory(Promise promise, String errorCode, String errorMessage, String errorCategory) {
    // The category travels in userInfo, so JavaScript can read it alongside the error code and
    // message, for example to tell a user dismissal apart from a platform or API failure.
    WritableMap userInfo = new WritableNativeMap();
    userInfo.putString(ERROR_CATEGORY_KEY, errorCategory);
    promise.reject(errorCode, errorMessage, userInfo);
  }
}
