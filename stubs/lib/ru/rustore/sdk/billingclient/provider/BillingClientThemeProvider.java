// Stand-in for the RuStore billing SDK (not on Maven Central): the theme hook of the payment sheet (no sheet is ever shown here).
package ru.rustore.sdk.billingclient.provider;

public interface BillingClientThemeProvider {
}
