// Stand-in for the Telink mesh SDK: holds the decoded MAC/product reply of a simulated light.
package com.telink.bluetooth.light;

public final class GetInfoNotificationParser {
    private GetInfoNotificationParser() {
    }

    public enum DataType {
        MAC_DATA
    }

    public static class Product {
        public DataType dataType;
        public int meshAddress;
        public String macAddress;
        public int productID;
    }
}
