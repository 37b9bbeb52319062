/*
 * Stand-in for the pay SDK, which is not rebuilt here: just enough for MiPayUtil and MiFloatHelper
 * to run. Nothing here pays or sells.
 */
package com.xiaomi.hy.dj.account;

import java.io.Serializable;

public class AccountInfo implements Serializable {
    /**
     * The signed-in account; always null, as there is no sign-in service here.
     */
    public static AccountInfo current;
}
