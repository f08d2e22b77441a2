// Stand-in for the app's backend: the store's word on a purchase token, which only the app's tests may supply.
package stub.api;

/** Decides whether a store purchase token is paid. The stand-in's own default answers false for every token. */
public interface StoreVerifier {
    boolean isPaid(String productId, String purchaseToken);
}
