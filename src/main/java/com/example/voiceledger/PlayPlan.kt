/*
 * Keeps the subscription status on the phone and feeds Plan.state the inputs it needs. One
 * BillingClient is built lazily by connected and reused while ready; refresh, offer and buy each
 * go through it and answer a callback, with null, false or the cached state when Play can't be
 * reached. Results from the purchase sheet arrive through the client's listener in handle, which
 * passes them to the callback that buy stored in onBought. Both refresh and handle write the paid
 * flag to the "account" preferences, and state reads it back.
 */
package com.example.voiceledger

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Google Play Billing for the one plan: subscribing, acknowledging what was
 * bought, and restoring it so a new phone gets access back.
 */
object PlayPlan {

    /**
     * Preference key in "account" for the last known paid answer, written only by keepPaid.
     */
    private const val PAID = "plan_paid"
    /**
     * Callback of the pending buy. Only one is held, so a second buy before the first finishes
     * replaces it.
     */
    private var onBought: ((Boolean) -> Unit)? = null

    /**
     * The trial counts from the server's account creation time when one is stored, else the local
     * sign-in time; 0 for both makes Plan.state count from now.
     */
    fun state(context: Context): Plan.State {
        val prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE)
        return Plan.state(
            trialStart = prefs.getLong("server_created_at", 0).takeIf { it > 0 }
                ?: prefs.getLong("signed_in_at", 0),
            startDay = Plan.parseDay(""),
            paid = prefs.getBoolean(PAID, false),
            givenFree = ServerAccount.givenFree(context),
            now = System.currentTimeMillis(),
        )
    }

    private fun keepPaid(context: Context, paid: Boolean) {
        context.getSharedPreferences("account", Context.MODE_PRIVATE)
            .edit().putBoolean(PAID, paid).apply()
    }

    private var client: BillingClient? = null

    /**
     * Runs then with a ready client, or with null when setup fails. A ready cached client is
     * reused at once; otherwise a new one is built on the application context so it outlives the
     * asking activity, and is stored before connecting.
     */
    private fun connected(context: Context, then: (BillingClient?) -> Unit) {
        client?.takeIf { it.isReady }?.let { then(it); return }
        val app = context.applicationContext
        val c = BillingClient.newBuilder(app)
            .setListener { result, purchases -> handle(app, result, purchases) }
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .build()
        client = c
        c.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) =
                then(if (result.responseCode == BillingClient.BillingResponseCode.OK) c else null)
            // Clearing it makes the next call build and connect a fresh client rather than reuse a
            // dead one.
            override fun onBillingServiceDisconnected() { client = null }
        })
    }

    /**
     * Ask Google what is actually bought and keep the answer on this phone.
     * This is the restore path.
     */
    fun refresh(context: Context, done: (Plan.State) -> Unit = {}) {
        val app = context.applicationContext
        // When Play can't be reached, done gets the state from the cached flag.
        connected(app) { c ->
            if (c == null) { done(state(app)); return@connected }
            c.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS).build()
            ) { result, purchases ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Only fully purchased copies of the one product count; pending purchases and
                    // other products are ignored.
                    val active = purchases.filter {
                        it.products.contains(Plan.PRODUCT_ID) &&
                            it.purchaseState == Purchase.PurchaseState.PURCHASED
                    }
                    active.forEach { acknowledge(c, it) }
                    // Written only on an OK reply, so an empty list clears the flag while an error
                    // keeps the last value.
                    keepPaid(app, active.isNotEmpty())
                }
                done(state(app))
            }
        }
    }

    /**
     * Holds what the purchase sheet needs, the details and the chosen offer's token, plus the
     * prices to show.
     */
    class Offer(
        val details: ProductDetails,
        val token: String,
        val firstPrice: String,   // price of the first pricing phase
        val laterPrice: String?,  // what renewals cost, if the plan has more phases
    )

    /** Loads localized price strings from Play — never hardcode ₹ in the UI. */
    fun offer(context: Context, done: (Offer?) -> Unit) {
        connected(context) { c ->
            if (c == null) { done(null); return@connected }
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(Plan.PRODUCT_ID)
                .setProductType(BillingClient.ProductType.SUBS).build()
            c.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
            ) { result, found ->
                val details = found.productDetailsList.firstOrNull()
                if (result.responseCode != BillingClient.BillingResponseCode.OK || details == null) {
                    done(null); return@queryProductDetailsAsync
                }
                // Cheapest offer by its first pricing phase.
                val plan = details.subscriptionOfferDetails
                    ?.minByOrNull { it.pricingPhases.pricingPhaseList.firstOrNull()?.priceAmountMicros ?: Long.MAX_VALUE }
                if (plan == null) { done(null); return@queryProductDetailsAsync }
                // With an intro phase and a yearly phase, firstPrice is the intro price and
                // laterPrice the yearly one; a one-phase offer gives laterPrice null.
                val phases = plan.pricingPhases.pricingPhaseList
                done(
                    Offer(
                        details = details,
                        token = plan.offerToken,
                        firstPrice = phases.first().formattedPrice,
                        laterPrice = phases.getOrNull(1)?.formattedPrice,
                    )
                )
            }
        }
    }

    /** Opens Google's purchase sheet. [done] reports whether the purchase stood. */
    fun buy(activity: Activity, offer: Offer, done: (Boolean) -> Unit) {
        connected(activity) { c ->
            if (c == null) { done(false); return@connected }
            // Stored before launching because the outcome comes later through the client's
            // listener into handle, not from launchBillingFlow.
            onBought = done
            val params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                    listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(offer.details)
                            .setOfferToken(offer.token).build()
                    )
                ).build()
            // The sheet is launched on the main thread, since the connection callback may run
            // elsewhere.
            activity.runOnUiThread {
                val r = c.launchBillingFlow(activity, params)
                // A failed launch never reaches the listener, so the callback is cleared and
                // answered here.
                if (r.responseCode != BillingClient.BillingResponseCode.OK) {
                    onBought = null
                    done(false)
                }
            }
        }
    }

    private fun handle(context: Context, result: BillingResult, purchases: List<Purchase>?) {
        // Taken and cleared first so each buy is answered at most once.
        val done = onBought
        onBought = null
        val active = (purchases ?: emptyList()).filter {
            it.products.contains(Plan.PRODUCT_ID) &&
                it.purchaseState == Purchase.PurchaseState.PURCHASED
        }
        // A purchase with OK and one purchased copy is acknowledged, marks the plan paid and
        // reports true; a cancel comes with a non-OK code and reports false without touching the
        // flag.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && active.isNotEmpty()) {
            client?.let { c -> active.forEach { acknowledge(c, it) } }
            keepPaid(context, true)
            done?.invoke(true)
        } else {
            done?.invoke(false)
        }
    }

    /**
     * Play expects subscription purchases to be acknowledged; already acknowledged ones are
     * skipped, so refresh can pass every active purchase it finds.
     */
    private fun acknowledge(c: BillingClient, purchase: Purchase) {
        if (purchase.isAcknowledged) return
        c.acknowledgePurchase(
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        ) { }
    }
}
