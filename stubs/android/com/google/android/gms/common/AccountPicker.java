// Stand-in for Google Play services' account picker. Its intent opens the device's account
// chooser; here the run or test answers it, as the chooser would, with the account's name.
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker {
    public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

    private AccountPicker() {}

    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
            String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
            String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        Intent intent = new Intent(ACTION_CHOOSE_ACCOUNT);
        intent.putExtra("allowableAccountTypes", allowableAccountTypes);
        intent.putExtra("alwaysPromptForAccount", alwaysPromptForAccount);
        return intent;
    }
}
