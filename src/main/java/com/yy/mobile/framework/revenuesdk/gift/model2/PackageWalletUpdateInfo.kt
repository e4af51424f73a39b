package com.yy.mobile.framework.revenuesdk.gift.model2

/**
 * A change of the user's package wallet: its accounts, props and the expand text.
 */
class PackageWalletUpdateInfo {
    var accountList: List<AccountItem>? = null
    var propList: List<PropItem>? = null
    var expand: String? = null

    class AccountItem {
        var currencyType: Int = 0
        var amount: Long = 0
        var freezed: Int = 0
        var accountFrozen: Long = 0
        var expireAmount: Int = 0
        var expireDate: String? = null
    }

    class PropItem {
        var propId: Int = 0
        var pricingId: Int = 0
    }
}
