/*
 * Pays through in-app billing. send creates an IabVerifier that calls back through the IabActions
 * methods, and verify forwards the purchase data and signature with the item's message to the
 * server, whose answer arrives in responseReceived. Every outcome first queues a ConsumeIABJob,
 * then tells the listener: onPending after the store reports the purchase succeeded, and onSuccess
 * or onFailure once the server has answered. startRetry expects send to have created iabVerifier
 * first.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tiki.vn.ebook.webservice.ConsumeIABJob;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.VerifyResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public final class IabPaymentItem extends PaymentItem 
implements WebserviceHandler, IabActions {
    public IabVerifier iabVerifier;
    private Subscription retrySubscription;
    String purchaseToken;

    protected IabPaymentItem() {
        super(null, null, 0);
    }

    @Override
    public String buildMessage() {
        return null;
    }

    @Override
    public void send() {
        iabVerifier = new IabVerifier(activity, "YOUR_GOOGLE_PLAY_PUBLIC_KEY", this);
    }

    @Override
    public void startRetry() {
        // Runs isVerified on an io thread without using its result, then emits one null item and
        // completes; completion is delivered on the main thread, where verify is called with
        // purchaseToken.
        Observable observable = Observable
                .create(new Observable.OnSubscribe() {
                    @Override
                    public void call(final Object t1) {
                        Subscriber t = (Subscriber) t1;
                        isVerified();
                        t.onNext((Object) null);
                        t.onCompleted();
                    }
                }).delay(0, TimeUnit.MILLISECONDS) // the delay's length is lost in the obfuscated call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Kept so cancel can unsubscribe a retry that has not yet finished.
        retrySubscription = observable.subscribe(new Subscriber<Object>() {

            @Override
            public void onNext(final Object t) {
            }

            @Override
            public void onCompleted() {
                iabVerifier.verify(activity, purchaseToken);
            }

            @Override
            public void onError(final Throwable e) {
                // Any error in the chain is treated as a failed purchase.
                onPurchaseFailed();
            }
        });
    }

    @Override
    public void verify(PurchaseVerification pv) {
        new WebserviceUtil(activity).verifyIAB(message,
                pv.purchase.data, pv.purchase.signature, VerifyResponse.class, this);
    }

    @Override
    public void onPurchaseFailed() {
        consumePurchase();
        if (listener != null) {
            listener.onFailure(this);
        }
    }

    @Override
    public void onPurchaseSucceeded() {
        // A store success is reported only as pending; the server's answer later decides success
        // or failure.
        consumePurchase();
        if (listener != null) {
            listener.onPending(this);
        }
    }

    public boolean isVerified() {
        // False while send has not yet created a verifier.
        return iabVerifier != null && iabVerifier.isPurchased(purchaseToken);
    }

    /**
     * Each step is skipped when its object was never created, so cancel may run before send or
     * startRetry.
     */
    public void cancel() {
        if (retrySubscription != null) {
            retrySubscription.unsubscribe();
        }
        if (iabVerifier != null) {
            iabVerifier.dispose();
        }
    }

    private void consumePurchase() {
        CustomAndroidApplication.getInstance().jobManager
                .addJob(new ConsumeIABJob(this));
    }

    @Override
    public void responseReceived(WebserviceResponse resp) {
        consumePurchase();
        if (resp.isSuccess()) {
            VerifyResponse response = (VerifyResponse) resp.responseObject;
            // Only status 1 counts as verified; any other status, like a failed request, reports
            // failure.
            if (response.status == 1) {
                if (listener != null) {
                    listener.onSuccess(this);
                }
            } else {
                if (listener != null) {
                    listener.onFailure(this);
                }
            }
        } else {
            if (listener != null) {
                listener.onFailure(this);
            }
        }
    }
}
