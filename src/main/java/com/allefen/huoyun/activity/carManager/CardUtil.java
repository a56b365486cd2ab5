package com.allefen.huoyun.activity.carManager;

public class CardUtil {
    /**
     * 验证银行卡卡号是否合法
     */
    public static boolean checkBankCard(String bankCard) {
        // The last character is the check digit. Fewer than two characters, or any non-digit, is
        // not a card number. Null throws NullPointerException.
        if (!bankCard.matches("\\d{2,}")) {
            return false;
        }
        char bit = getBankCardCheckCode(bankCard.substring(0, bankCard.length() - 1));
        return bankCard.charAt(bankCard.length() - 1) == bit;
    }

    /**
     * 从不含校验位的银行卡卡号采用 Luhm 算法获取校验位
     */
    public static char getBankCardCheckCode(String nonCheckCodeBankCard) {
        int length = nonCheckCodeBankCard.trim().length();
        if (nonCheckCodeBankCard == null || length == 0
                || !nonCheckCodeBankCard.matches("\\d+")) {
            throw new IllegalArgumentException("不是银行卡的卡号!");
        }
        char[] chs = nonCheckCodeBankCard.trim().toCharArray();
        int luhmSum = 0;
        // Starting from the rightmost digit, every other digit is doubled and its two digits are
        // summed. For example, "7992739871" sums to 67, which gives check digit 3.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        if (luhmSum % 10 == 0) {
            return '0';
        }
        return (char) ((10 - luhmSum % 10) + '0');
    }
}
