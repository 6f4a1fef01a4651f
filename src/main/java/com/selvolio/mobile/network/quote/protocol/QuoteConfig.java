/*
 * Maps 16-bit market type values to named enum constants.
 */
package com.selvolio.mobile.network.quote.protocol;

public class QuoteConfig {

    /**
     * 定义市场类型的枚举类型
     * 
     */
    public enum MarketType {
        ArtWork("ArtWork", (short) 0x1000);

        private MarketType(String name, short value) {
            this.name = name;
            type = value;
        }

        private String name;
        private short type;

        /**
         * Searches every constant in turn. Only 0x1000 (ArtWork) matches; any other value returns
         * null.
         */
        public static MarketType getMarketType(short vol) {
            for (MarketType t : MarketType.values()) {
                if (t.type == vol) {
                    return t;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }
    }
}
