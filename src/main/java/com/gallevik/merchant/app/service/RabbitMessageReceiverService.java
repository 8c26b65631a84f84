/*
 * Consumes messages from a per-user RabbitMQ queue and turns each one into a notification, a
 * sound, an event or an activity launch. onStartCommand creates the player and notification
 * helpers, makes sure the handler exists, sets the queue name from the logged-in user's id, and
 * calls resetMq. resetMq starts a subscribe thread only when no open connection exists and no
 * earlier subscribe thread is still running. That thread connects, declares and binds the queue,
 * and consumes; each delivery is acknowledged and its body is posted to the handler as a "msg"
 * string. The handler parses it into NewNoticeBean and dispatches by business type, while
 * onDestroy closes the connection on a separate thread and interrupts the subscriber.
 */
package com.gallevik.merchant.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.activity.OrderInfoActivity;
import com.gallevik.merchant.app.activity.UnhandleOrderActivity;
import com.gallevik.merchant.app.bean.NewNoticeBean;
import com.gallevik.merchant.app.bean.NoticeOrderInfoBean;
import com.gallevik.merchant.app.database.UnHandleOrderDBHelper;
import com.gallevik.merchant.app.eventbus.NewOrderEvent;
import com.gallevik.merchant.app.http.RabbitMQConfig;
import com.gallevik.merchant.app.utils.JSONUtils;
import com.gallevik.merchant.app.utils.L;
import com.gallevik.merchant.app.utils.MediaUtils;
import com.gallevik.merchant.app.utils.NotificationUtils;
import com.gallevik.merchant.app.utils.T;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * mq接受消息的服务
 */
public class RabbitMessageReceiverService extends Service {
    /**
     * 接受消息服务的通知栏id
     */
    public static final int NOTIFICATION_ID = 1;
    private final String TAG = "RabbitMessageReceiverService-----------";
    /**
     * MQ通道
     */
    private Channel channel;
    /**
     * MQ连接
     */
    private Connection connection;
    /**
     * MQ的队列名称
     */
    private String queueName;
    /**
     * Null until setupConnectionFactory runs and set back to null by closeMQ; resetMq treats null
     * as a reason to reconnect.
     */
    private ConnectionFactory factory;
    /**
     * Created once by initHandler; with no Looper argument it binds to the thread that creates it,
     * the main thread in onCreate, so message handling, toasts and activity starts run there.
     */
    private Handler handler;
    private Thread subscribeThread;
    /**
     * Created lazily in onStartCommand before resetMq, so both exist before any message can reach
     * the handler.
     */
    private NotificationUtils mNotificationUtils;
    private MediaUtils mPlayer;

    public RabbitMessageReceiverService() {
        super();
    }

    /**
     * The message content is JSON for NoticeOrderInfoBean, and the order code is taken from the
     * notice's bizValue rather than from that content.
     */
    private void handleOrderMessage(NewNoticeBean newMsg) {
        NoticeOrderInfoBean bean = JSONUtils.Json2Obj(NoticeOrderInfoBean.class, newMsg.getContent());
        bean.setOrderCode(newMsg.getBizValue());
        switch (bean.getType()) {
            case Accept://接单
                // Dynamic forms and vehicle info are turned into JSON strings on the bean before
                // it is handed to the database helper.
                bean.setStrDynamicForms(JSONUtils.obj2Json(bean.getDynamicForms()));
                bean.setStrVehicleInfo(JSONUtils.obj2Json(bean.getVehicle()));

                // Everything below runs only when UnHandleOrderDBHelper.insert reports success.
                if (UnHandleOrderDBHelper.insert(bean)) {
                    //1.判断当前应用是不是后台运行
                    if (App.isAppInBackground()) {
                        //2.这个页面是不是打开
                        if(UnhandleOrderActivity.isIsShow()){
                            EventBus.getDefault().post(new NewOrderEvent().setOrderInfo(bean));
                        }

                        // In the background the sound and notification fire every time, and the
                        // in-app event is sent only when the unhandled-order page is showing.
                        mPlayer.play();
                        newOrderNotice(bean);
                    } else {
                        // In the foreground a showing page gets only the event; otherwise a
                        // notification is shown and the page is opened.
                        if (UnhandleOrderActivity.isIsShow()) {
                            EventBus.getDefault().post(new NewOrderEvent().setOrderInfo(bean));
                        } else {
                            newOrderNotice(bean);
                            Intent resultIntent = new Intent(this, UnhandleOrderActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from
                            // a Service context.
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(resultIntent);
                        }
                    }
                }
                break;
            // Cancel and Show messages both produce the same plain notice, using the title as both
            // title and content; any other type does nothing.
            case Cancel://取消
                normalOrderNotice(newMsg.getTitle(), newMsg.getTitle(), bean.getOrderCode());
                break;
            case Show://仅仅通知
                normalOrderNotice(newMsg.getTitle(), newMsg.getTitle(), bean.getOrderCode());
                break;

        }
    }

    /**
     * The title doubles as the ticker text, and tapping opens OrderInfoActivity with the order
     * code under "order_code".
     */
    private void normalOrderNotice(String title, String content, String orderCode) {
        Intent resultIntent = new Intent(this, OrderInfoActivity.class);
        resultIntent.putExtra("order_code", orderCode);
        mNotificationUtils.doNotify(title, content, title, resultIntent);
    }

    /**
     * 有新订单
     */
    private void newOrderNotice(NoticeOrderInfoBean msg) {
        Intent intent = new Intent(this, UnhandleOrderActivity.class);
        // The order's name is used as the content and appended to the ticker text; tapping opens
        // the unhandled-order page.
        mNotificationUtils.doNotify("您有新的订单", msg.getName(), "您有新的订单-" + msg.getName(), intent);
    }

    /**
     * 普通的推送信息
     */
    private void normalNotice(String title, String content, String tickerStr) {
        // Carries no intent, unlike the order notices.
        mNotificationUtils.doNotify(title, content, tickerStr);
    }

    /**
     * A single binder is returned for every bind, and getService gives in-process callers direct
     * access to this service.
     */
    private MyBinder binder = new MyBinder();

    public IBinder onBind(Intent intent) {
        L.e(TAG, "RabbitMessageReceiverService invoke method onBind()");
        return binder;
    }

    public class MyBinder extends Binder {


        public RabbitMessageReceiverService getService() {
            return RabbitMessageReceiverService.this;
        }

    }


    public void onCreate() {
        super.onCreate();
        // Requires App.getUserBean() to be non-null; the queue is named "ShopMember::" followed by
        // the user's id.
        queueName = "ShopMember::" + App.getUserBean().getId();
        initHandler();
        L.e(TAG, "RabbitMessageReceiverService invoke method onCreate()");
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        L.e(TAG, "RabbitMessageReceiverService invoke method onStartCommand()");
        if (mPlayer == null) {
            mPlayer = new MediaUtils(this, R.raw.notify);
        }
        if (mNotificationUtils == null) {
            mNotificationUtils = new NotificationUtils(this);
        }
        initHandler();
        // Recomputed on each start, but an already open connection keeps the queue it was bound
        // with, because resetMq then does nothing.
        queueName = "ShopMember::" + App.getUserBean().getId();
        try {
            resetMq();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the system kills the service, it isn't recreated until something starts it again.
        return START_NOT_STICKY;
    }

    private void initHandler() {
        if (handler == null) {
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The "msg" key matches the one handleDelivery puts into the bundle.
                    String json = msg.getData().getString("msg");
                    L.i("通知内容" + json);
                    NewNoticeBean newBean = JSONUtils.Json2Obj(NewNoticeBean.class, json);
                    // A message with no business type is only reported with a toast and goes no
                    // further.
                    if (newBean.getBiz() == null) {
                        T.showShort(RabbitMessageReceiverService.this, "订单业务为null");
                    } else {
                        switch (newBean.getBiz()) {
                            case Order://订单
                                handleOrderMessage(newBean);
                                break;
                            // Audit and every other business type get the same plain notice, with
                            // the content also used as the ticker.
                            case Audit://审核
                                normalNotice(newBean.getTitle(), newBean.getContent(), newBean.getContent());
                                break;
                            default:
                                normalNotice(newBean.getTitle(), newBean.getContent(), newBean.getContent());
                                break;
                        }
                    }
                    // Returning false lets Handler.handleMessage run as well, which does nothing
                    // here.
                    return false;
                }
            });
        }
    }

    /**
     * Example: on the first start, factory and subscribeThread are both null, so it connects; on a
     * later start with an open connection, it skips; if the connection has closed and the old
     * thread has ended, it connects again.
     */
    private void resetMq() throws IOException {
        // A subscribe thread that is still alive is still connecting, so it is not started twice.
        if ((factory == null || connection == null || !connection.isOpen())
                && (subscribeThread == null || !subscribeThread.isAlive())) {
            L.e("reset Mq");
            setupConnectionFactory();
            connectionMQ();
        }
    }

    private void connectionMQ() {
        // Drops the reference to any earlier subscriber so that subscribeThread always points at
        // the thread started below.
        if (subscribeThread != null) {
            subscribeThread.interrupt();
            subscribeThread = null;
        }
        subscribe(handler);

    }

    private void closeMQ() {
        // Closing runs on its own thread so that network I/O stays off the caller, which is the
        // main thread in onDestroy.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (channel != null) {
                        channel.abort();
                    }

                    if (connection != null) {
                        connection.close();
                    }

                    // If close throws, the catch skips these resets and the fields keep their old
                    // references.
                    channel = null;
                    connection = null;
                    factory = null;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Host, port and credentials all come from RabbitMQConfig; the connection timeout is 20 * 1000
     * = 20000 ms.
     */
    private void setupConnectionFactory() {
        factory = new ConnectionFactory();
        factory.setHost(RabbitMQConfig.HOST);
        factory.setPort(RabbitMQConfig.PORT);
        factory.setUsername(RabbitMQConfig.USER_NAME);
        factory.setPassword(RabbitMQConfig.USER_PASSWORD);
        factory.setConnectionTimeout(20 * 1000);
    }

    private void subscribe(final Handler handler) {
        // Connecting blocks on the network, so it runs on this thread; run ends once basicConsume
        // returns, and deliveries then arrive on the client library's own threads.
        subscribeThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    connection = factory.newConnection();
                    channel = connection.createChannel();
                    L.i(TAG, "Channel建立连接成功");
                    // 每次只预取一条消息
                    channel.basicQos(1);
                    // Covers a start where onCreate and onStartCommand left the name empty.
                    if (TextUtils.isEmpty(queueName))
                        queueName = "ShopMember::" + App.getUserBean().getId();
                    createAndBindQueue(channel, queueName, RabbitMQConfig.EXCHANGE);

                    L.i(TAG, "Bind queue success " + queueName);

                    // With manual acknowledgement the broker keeps a message unacknowledged until
                    // handleDelivery calls basicAck.
                    boolean autoAck = false;

                    // The current time in milliseconds makes each subscription's consumer tag
                    // distinct.
                    String consumerTag = "chhConsumerTag" + Calendar.getInstance().getTimeInMillis();

                    channel.basicConsume(queueName, autoAck, consumerTag, new DefaultConsumer(channel) {
                        @Override
                        public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
                            long deliveryTag = envelope.getDeliveryTag();
                            // 确认发送来的消息, on this consumer's own channel, which a later
                            // subscription can't replace
                            getChannel().basicAck(deliveryTag, false);
                            // The acknowledgement comes before any processing, so a message is
                            // already acknowledged even if parsing it later fails. The bytes are
                            // decoded with the platform default charset, which is UTF-8 on
                            // Android.
                            String message = new String(body);
                            Message msg = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", message);
                            msg.setData(bundle);
                            // Moves processing from the client library's thread onto the handler's
                            // thread.
                            handler.sendMessage(msg);
                        }
                    });
                    // Interrupted while connecting: the service was destroyed meanwhile, and its
                    // closeMQ found nothing to close, so this connection is closed here.
                    if (Thread.currentThread().isInterrupted()) {
                        connection.abort();
                    }

                } catch (Exception e) {
                    // Any failure while connecting, declaring or consuming is only printed; a
                    // later onStartCommand reaches resetMq again, which reconnects when the
                    // connection is absent or closed.
                    e.printStackTrace();
                }
            }
        });
        subscribeThread.start();
    }

    /**
     * 创建队列队列并绑定到交换器上
     *
     * @throws IOException
     */
    public void createAndBindQueue(Channel channel, String queueName, String exchange) throws IOException {
        // The queue is non-durable and non-exclusive, and it is auto-deleted, so the broker
        // removes it once its last consumer is gone.
        channel.queueDeclare(queueName, false, false, true, null);
        // The routing key equals the queue name, so only messages routed with the exact
        // "ShopMember::<id>" key reach this queue.
        channel.queueBind(queueName, exchange, queueName);
    }

    public interface IClientHandler {
        public void setClientConnection(Connection connection, Channel channel);
    }

    @Override
    public void onDestroy() {
        // closeMQ starts first; interrupting afterwards lets a subscriber that is still connecting
        // abort its own connection once basicConsume returns.
        closeMQ();
        if (subscribeThread != null) {
            subscribeThread.interrupt();
            subscribeThread = null;
        }
        if (mPlayer != null) {
            mPlayer.destroy();
        }
        L.e(TAG, "RabbitMessageReceiverService invoke method onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        // Only logs the level and doesn't call the superclass.
        L.e("RabbitMessageReceiverService  onTrimMemory" + level);
    }
}
