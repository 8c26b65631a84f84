/*
 * Holds the message broker address and login, chosen once in a static block from
 * HTTP_HOST.mHostType and then optionally overridden by system properties. PRODUCT, XIAO and ZHOU
 * keep the production defaults, while PRODUCT_TEST and DAI replace all four settings.
 */
package com.gallevik.merchant.app.http;

public class RabbitMQConfig{
    public static String HOST="rabbitmq.amqp.merchant.example";
    public static int PORT = 10066;
    public static String USER_NAME = "mq_user";
    public static String USER_PASSWORD = "YOUR_MQ_PASSWORD";
    public static String EXCHANGE = "chh-MQ";
    /**
     * Copied from EXCHANGE when the class initializes, so later changes to EXCHANGE do not reach
     * it.
     */
    public static String ROUTING_KEY = EXCHANGE;
    static {
        switch (HTTP_HOST.mHostType){
            case PRODUCT:
                break;
            case PRODUCT_TEST:
                HOST = "rabbitmq.amqp.test.merchant.example";
                PORT = 9101;
                USER_NAME = "mq_test_user";
                USER_PASSWORD = "YOUR_MQ_TEST_PASSWORD";
                break;
            case DAI:
                HOST = "192.168.8.200";
                PORT = 5672;
                USER_NAME = "admin";
                USER_PASSWORD = "YOUR_MQ_DEV_PASSWORD";
                break;
            case XIAO:
                break;
            case ZHOU:
                break;
            default:break;
        }
        // A setting (system properties merchant.mq.*) points the listener at another broker.
        if (System.getProperty("merchant.mq.host") != null) {
            HOST = System.getProperty("merchant.mq.host");
            PORT = Integer.getInteger("merchant.mq.port", 5672);
            USER_NAME = System.getProperty("merchant.mq.user", "guest");
            USER_PASSWORD = System.getProperty("merchant.mq.password", "guest");
        }

    }

}
