/*
 * Base class for BLE command senders, plus the machinery for reading data that arrives as many
 * packets. Subclasses supply writeCmd. The helper methods wrap a command in a ReadMassDataCmd and
 * then do one of three things: run it at once, add it to one static FIFO queue, or also attach it
 * to the single open transaction. The queue runs only its head, posting execute to the main-thread
 * Handler and arming a shared timeout. The head stays in the queue until queuedCmdExecuteSucceed
 * removes it, either after the listener sees the last packet or after the timeout fires, and then
 * the next entry starts. The queue, timeout, transaction set, command counter and notifying
 * listener are all static, so every operation instance shares them.
 */
package com.jaltatec.library.ble.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.jaltatec.library.ble.BleGoogleManager;
import com.jaltatec.library.ble.protocol.EMBleManager;
import com.jaltatec.library.utils.zhy.L;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public abstract class BleOperation {
    protected Context mContext;
    protected BleGoogleManager bleManager;

    public BleOperation(Context context, BleGoogleManager bleManager) {
        this.bleManager = bleManager;
        mContext = context;
    }

    /**
     * Runs at once and skips the queue. isInQueue stays false, so the listener never touches the
     * queue or the timeout for this command, and a retry calls execute directly.
     */
    protected void writeCmdOfReadMassData(byte[] cmd, OnMassDataListener massDataListener) {
        ReadMassDataCmd massDataCmd = new ReadMassDataCmd(cmd, this,
                massDataListener);
        massDataCmd.execute();
    }

    /**
     * If the queue was empty, the command starts right away. Otherwise it waits until every
     * command ahead of it has been removed.
     */
    protected void writeCmdOfReadMassDataInQueue(byte[] cmd, OnMassDataListener massDataListener) {
        ReadMassDataCmd massDataCmd = new ReadMassDataCmd(cmd, this,
                massDataListener);
        massDataCmd.addIntoQueue();
    }

    /**
     * Always queues the command. It joins a transaction only while one is open or an earlier one
     * still has commands pending.
     */
    protected void writeCmdOfReadMassDataInTransaction(byte[] cmd, OnMassDataListener massDataListener) {
        ReadMassDataCmd massDataCmd = new ReadMassDataCmd(cmd, this,
                massDataListener);
        massDataCmd.addIntoTransaction();
    }

    public BleGoogleManager getBleManager() {
        return bleManager;
    }

    /**
     * Receives the finished command bytes. ReadMassDataCmd.execute calls it for every attempt,
     * including retries.
     */
    protected abstract void writeCmd(byte[] cmd);

    /**
     * Gathers the packets of one mass-data reply. Subclasses define the packet layout through the
     * abstract hooks. Packet state is reset after each finished transfer, and again when a retry
     * clone is built.
     */
    public static abstract class OnMassDataListener {


        //每个包的超时的毫秒数
        private static final int ONE_PACKET_TIMEOUT_MILLS_10 = 100;
        /**
         * Per-packet budgets get smaller as the packet count grows. getTimeoutMills chooses one of
         * them and doubles it per packet.
         */
        private static final int ONE_PACKET_TIMEOUT_MILLS_100 = 80;
        private static final int ONE_PACKET_TIMEOUT_MILLS_1000 = 40;
        private static final int ONE_PACKET_TIMEOUT_MILLS_5000 = 30;
        private static final int ONE_PACKET_TIMEOUT_MILLS_ELSE = 20;


        private EMBleManager.IDataListener dataCallback;
        protected int receivedPacketsCount = 0;//收到的包的个数
        /**
         * Keyed by packet index, so a repeated index overwrites the earlier payload. The map is
         * cleared right after allPacketsReceived returns, so a consumer that keeps the packets
         * must copy them during that call.
         */
        private SparseArray<byte[]> allPacketsMap = new SparseArray<byte[]>();
        protected int packetAmount;
        protected int packetIndex;

        /**
         * Static, so only one listener at a time is the notifying one: the listener of the command
         * executed most recently.
         */
        private static OnMassDataListener notifyingMassDataListener;

        /**
         * Set by ReadMassDataCmd.execute. While it is null, receivedOnePacket skips every timeout,
         * retry and queue step.
         */
        private ReadMassDataCmd massCmd;

        public void setMassCmd(ReadMassDataCmd massCmd) {
            this.massCmd = massCmd;
        }


        public static OnMassDataListener getNotifyingMassDataListener() {
            return notifyingMassDataListener;
        }

        public static void setNotifyingMassDataListener(OnMassDataListener notifyingMassDataListener) {
            OnMassDataListener.notifyingMassDataListener = notifyingMassDataListener;
        }

        public void cleanUp() {
            receivedPacketsCount = 0;
            allPacketsMap.clear();
        }

        public void receivedOnePacket(byte[] value) {
            receivedPacketsCount++;
            // Index and amount are read again from every packet. validateData and
            // isTransferFinished use the values of the latest packet.
            packetIndex = getPacketIndex(value);
            packetAmount = getPacketAmount(value);

            //开始收到第一个包时，根据包的数量动态设置BLE数据超时时间。
            if (receivedPacketsCount == 1) {
                // On the first packet of a queued command, replaces the command's default timeout
                // with one scaled to the announced packet count. For example, 50 packets gives 80
                // ms × 50 × 2 = 8000 ms.
                if (shouldSetAccurateTimeout() && massCmd != null && massCmd.isInQueue) {
                    int timeoutMills = getTimeoutMills(packetAmount);
                    MassDataCmd.removeTimeoutCallback();
                    MassDataCmd.addTimeoutCallback(timeoutMills);
                    if (L.isDebug) {
                        L.i("remove default timeout, add timeout=%d, packetAmount=%d, cmdId=%d, listener=%s", timeoutMills, packetAmount, massCmd.cmdId, getClass());
                    }
                }
            }


            // The payload is stored before the finish check, so the final packet is included in
            // what allPacketsReceived gets.
            allPacketsMap.put(packetIndex, getWorkData(value));
            if (isTransferFinished(value)) {
                if (massCmd != null && massCmd.isInQueue) {
                    // Cancels the pending timeout so it cannot also fire and remove a second
                    // command from the queue.
                    MassDataCmd.removeTimeoutCallback();
                }

                if (validateData(value)) {
                    if (L.isDebug) {
                        L.i("all packet received, listener=%s, packetAmount=%d", getClass(), packetAmount);
                    }
                    allPacketsReceived(allPacketsMap);
                } else {
                    if (L.isDebug) {
                        if (massCmd != null && massCmd.isInQueue) {
                            L.w("lost packet(packetAmount=%d, packetIndex=%d, receivedPacketsCount=%d), listener=%s in queue, simply let the cmd succeed, so can continue execute next cmd", packetAmount, packetIndex, receivedPacketsCount, getClass());
                        } else {
                            L.w("lost packet(packetAmount=%d, packetIndex=%d, receivedPacketsCount=%d), listener=%s not in queue", packetAmount, packetIndex, receivedPacketsCount, getClass());
                        }
                    }
                    if (massCmd != null) {
                        // Clones are shallow, so the retry shares this listener. A queued retry is
                        // added behind the current head and does not start until the head is
                        // removed below.
                        massCmd.retryMassDataCmd();
                    }
                }
                // Resets the packet state whether validation passed or failed, so the next
                // transfer starts from a count of zero.
                cleanUp();

                //数据接收完成才开始执行下一个,
                //现在就算包数不对只要收的包的数量达到发送端的要求就继续执行,可能后续数据不正确,但是继续执行能保证模块的兼容
                if (massCmd != null && massCmd.isInQueue) {
                    if (L.isDebug) {
                        L.d("listener=%s is in mass data queue, will call method MassDataCmd.queuedCmdExecuteSucceed()", getClass());
                    }
                    // Removes the head command even after a failed validation, so the queue keeps
                    // moving; any retry was already added at the tail.
                    MassDataCmd.queuedCmdExecuteSucceed();
                }


            }
        }

        /**
         * 超时的毫秒数和一次需要读取的包的数量有弹性关系，所以增加其灵活性根据具体情况修改方式
         *
         * @param packetAmount 一个命令一次要读取的数据包的数量
         * @return 超时的毫秒数
         */
        private int getTimeoutMills(int packetAmount) {
            //包的数量越多,每个包的超时时间越短,总超时时间为 包的数量 * 2 * 每个包的超时时间
            int packetTimeoutMills;
            if (packetAmount <= 10) {
                packetTimeoutMills = ONE_PACKET_TIMEOUT_MILLS_10;
            } else if (packetAmount <= 100) {
                packetTimeoutMills = ONE_PACKET_TIMEOUT_MILLS_100;
            } else if (packetAmount <= 1000) {
                packetTimeoutMills = ONE_PACKET_TIMEOUT_MILLS_1000;
            } else if (packetAmount <= 5000) {
                packetTimeoutMills = ONE_PACKET_TIMEOUT_MILLS_5000;
            } else {
                packetTimeoutMills = ONE_PACKET_TIMEOUT_MILLS_ELSE;
            }
            // Examples: 10 packets → 100 ms → 2000 ms; 101 packets → 40 ms → 8080 ms; 6000 packets
            // → 20 ms → 240000 ms.
            return packetAmount * packetTimeoutMills * 2;
        }

        /**
         * 是否要根据数据包的数量动态设置超时时间
         *
         * @return true - 收到第一个包时根据包的数量设置超时时间, false - 反之
         */
        protected boolean shouldSetAccurateTimeout() {
            // Overriding this to return false keeps the command's own timeout for the whole
            // transfer.
            return true;
        }

        /**
         * 对数据进行效验
         *
         * @param dataArray 要效验的数据
         * @return 数据是否合法
         */
        protected abstract boolean validateData(byte[] dataArray);

        /**
         * 获取一个包中,包在一个命令包含的数据包中所处的顺序
         *
         * @param value 一个包的数据
         * @return 索引
         */
        protected abstract int getPacketIndex(byte[] value);

        /**
         * 获取一次命令需要读取的包的数量
         *
         * @param value 一个包的数据
         * @return 数量
         */
        protected abstract int getPacketAmount(byte[] value);

        /**
         * 将一个数据包中的数据分离出去非数据部分
         *
         * @param value 一个包的数据
         * @return 数据部分的数据表示形式
         */
        protected abstract byte[] getWorkData(byte[] value);


        /**
         * 判断一次数据请求是否所有包已经获取完毕
         *
         * @param value 一个包的数据
         * @return true - 表示一次命令已经完成, false - 反之
         */
        protected abstract boolean isTransferFinished(byte[] value);


        /**
         * 一次数据读取命令已经完成并且效验完成,所有的数据包已经收集完毕，添加到SparseArray
         *
         * @param packetsArray 所有的数据包已经收集完毕 - key为包的编号, value为数据包扣除非数据的部分
         */
        protected abstract void allPacketsReceived(SparseArray<byte[]> packetsArray);


        public OnMassDataListener setDataCallback(EMBleManager.IDataListener dataCallback) {
            this.dataCallback = dataCallback;
            // Returns this so the callback can be set in the same expression that creates the
            // listener.
            return this;
        }


        public EMBleManager.IDataListener getDataCallback() {
            if (L.isDebug && dataCallback == null) {
                L.w("data callback is null !");
            }
            // May return null. In debug builds a warning is logged first.
            return dataCallback;
        }


    }


    /**
     * 一个同步数据的命令的抽象类
     * 正常情况下都是ReadMassDataCmd类型的,
     * 但是一些特殊的情况需要这种基类来特殊处理
     */
    public static abstract class MassDataCmd implements Cloneable {

        //默认超时时间设置为2分钟
        public static final int MASS_CMD_TIMEOUT_MILLIS = 2 * 60 * 1000;
        /**
         * Zero means "use the default". getTimeoutMillis turns zero into the 2-minute default.
         */
        protected int timeoutMillis;


        public MassDataCmd(int timeoutMillis) {
            this();
            this.timeoutMillis = timeoutMillis;
        }

        public MassDataCmd() {

        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Object.clone is shallow. The copy shares the command bytes, listener and operation,
            // and keeps cmdId, execCount and the queue and transaction flags. That is why
            // buildRetryMassCmd assigns a fresh id.
            return super.clone();
        }

        //总的命令个数
        private static int globalCmdId;

        public static int generateCmdId() {
            // Uses pre-increment, so the first id after start or after cleanUp is 1.
            return ++globalCmdId;
        }


        public int getTimeoutMillis() {
            return timeoutMillis == 0 ? MASS_CMD_TIMEOUT_MILLIS : timeoutMillis;
        }

        public int getCmdId() {
            return cmdId;
        }

        /**
         * Set when the command is added and never cleared here. Clones inherit the flag, and the
         * listener and retry logic branch on it.
         */
        protected boolean isInQueue;//是否已经在队列中

        protected boolean isInTransaction;//是否已经在事务中
        /**
         * Field initializers run on construction but not on clone, so a clone keeps the original
         * id until one is assigned.
         */
        int cmdId = generateCmdId();

        public abstract void execute();

        /**
         * Resets every piece of static state and cancels the timeout. An execute already posted to
         * the handler is not cancelled.
         */
        public static void cleanUp() {
            globalCmdId = 0;
            massDataCmdQueue.clear();

            transactionCmdIds = null;
            transactionCallback = null;
            isTransactionBegan = false;
            removeTimeoutCallback();
        }

        private static boolean isTransactionBegan;
        private static Set<Integer> transactionCmdIds;
        private static MassDataCmdCallback transactionCallback;

        public static void beginTransaction() {
            // Also throws while a previous transaction still has unfinished commands, not only
            // while one is open.
            if (isTransactionBegan || transactionCmdIds != null) {
                throw new UnsupportedOperationException("Only support one transaction yet.");
            }
            if (L.isDebug) {
                L.i("begin mass data cmd transaction");
            }
            isTransactionBegan = true;
            transactionCmdIds = new HashSet<Integer>();
            transactionCallback = null;
        }

        /**
         * Closes the window in which addIntoQueue enlists commands automatically. The callback
         * fires later, from queuedCmdExecuteSucceed, once the set of ids becomes empty.
         */
        public static void endTransaction(MassDataCmdCallback transactionCallback) {
            isTransactionBegan = false;
            MassDataCmd.transactionCallback = transactionCallback;
            if (L.isDebug) {
                L.i("end mass data cmd transaction, cmdIds=%s", transactionCmdIds);
            }
        }

        public void addIntoTransaction() {
            this.addIntoQueue();
            // addIntoQueue already enlisted the command if a transaction was open. Adding the id
            // again to the set has no effect, and this step also lets commands join a closed
            // transaction whose ids are still pending.
            synchronized (massDataCmdQueue) {
                if (transactionCmdIds != null) {
                    addIntoTransactionImpl();
                }
            }
        }

        private void addIntoTransactionImpl() {
            if (transactionCmdIds == null) {
                transactionCmdIds = new HashSet<Integer>();
            }
            // isInTransaction is copied into clones, so a retry of a transaction command joins the
            // transaction again.
            transactionCmdIds.add(cmdId);
            isInTransaction = true;
            if (L.isDebug) {
                L.i("mass data cmd(cmdId=%d) added into transaction", cmdId);
            }
        }

        /**
         * 等待依次执行的同步数据命令队列
         */
        private static final Queue<MassDataCmd> massDataCmdQueue = new LinkedList<MassDataCmd>();

        public void addIntoQueue() {
            synchronized (massDataCmdQueue) {
                // The add, the flag change and the start decision happen under one lock, so only
                // the command that makes the queue size 1 starts itself.
                massDataCmdQueue.add(this);
                isInQueue = true;
                if (L.isDebug) {
                    L.i("addMassDataCmd2Queue: cmdId=%d, cmd=%s, size=%d", cmdId, getClass(), massDataCmdQueue.size());
                }
                if (isTransactionBegan) {
                    addIntoTransactionImpl();
                }
                if (massDataCmdQueue.size() == 1) {
                    executeFirstCmdInQueue();
                }
            }
        }

        public Class getListenerClass() {
            if (this instanceof ReadMassDataCmd) {
                // Used only in log messages. It assumes the listener was set, which every
                // ReadMassDataCmd constructor does.
                return ((ReadMassDataCmd) this).getMassDataListener().getClass();
            } else {
                if (L.isDebug) {
                    L.w("cmd class =%s, not kindof ReadMassDataCmd, no listener", getClass());
                }
            }
            return null;
        }


        /**
         * 超时时间达到时回调
         */
        private static Runnable onMassDataCmdTimeout = new Runnable() {
            @Override
            public void run() {
                // On timeout the head gets its retry, which is added behind it because isInQueue
                // is true. The head is then removed by queuedCmdExecuteSucceed so that the queue
                // moves on.
                if (massDataCmdQueue.size() > 0) {
                    MassDataCmd cmd = massDataCmdQueue.element();
                    if (L.isDebug) {
                        L.e("mass data cmd timeout cmd=%s, listener=%s", cmd.getClass(), cmd.getListenerClass());
                    }
                    cmd.retryMassDataCmd();
                } else {
                    if (L.isDebug) {
                        L.e("mass data cmd execute timeout, and cmd queue size=0");
                    }
                }

                if (L.isDebug) {
                    L.e("cmd timeout, simply let the cmd succeed, so can continue execute next cmd");
                }
                queuedCmdExecuteSucceed();
            }
        };


        public static void queuedCmdExecuteSucceed() {
            synchronized (massDataCmdQueue) {
                // An empty queue means the head was already removed, for example by both a timeout
                // and a finished transfer. The method logs and does nothing.
                if (massDataCmdQueue.size() == 0) {
                    if (L.isDebug) {
                        L.w("Illegal State:cmd execute succeed ,but massDataCmdQueue size=0 before remove the cmd !!!!!!!!!");
                    }
                    return;
                }
                MassDataCmd cmd = massDataCmdQueue.element();
                massDataCmdQueue.remove();
                if (L.isDebug) {
                    L.i("mass data cmd(id=%d) execute succeed, listener=%s, left cmd size=%d", cmd.getCmdId(), cmd.getListenerClass(), massDataCmdQueue.size());
                }

                // Example: with transaction ids {3, 4}, finishing 3 leaves {4}. Finishing 4
                // empties the set, so it becomes null, the callback runs, and beginTransaction is
                // allowed again.
                if (transactionCmdIds != null) {
                    transactionCmdIds.remove(cmd.getCmdId());
                    if (transactionCmdIds.size() == 0) {
                        if (L.isDebug) {
                            L.i("mass data cmd transaction finished");
                        }
                        transactionCmdIds = null;
                        if (transactionCallback != null) {
                            transactionCallback.onTransactionFinish();
                        }
                    }
                }
                if (massDataCmdQueue.size() > 0) {
                    executeFirstCmdInQueue();
                }
            }
        }

        /**
         * The caller must hold the queue lock and the queue must not be empty, because element
         * throws on an empty queue.
         */
        private static void executeFirstCmdInQueue() {
            final MassDataCmd cmd =
                    massDataCmdQueue.element();
            if (L.isDebug) {
                L.i("exec mass data cmd(id=%d), listener=%s, default timeout=%d second", cmd.getCmdId(), cmd.getListenerClass(), cmd.getTimeoutMillis() / 1000);
            }

            // Posting puts execute on the main thread. The timeout below is armed now, at post
            // time, not when execute actually runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cmd.execute();
                }
            });

            addTimeoutCallback(cmd.getTimeoutMillis());
        }

        /**
         * Bound to the main looper, so execute and the timeout Runnable both run on the main
         * thread.
         */
        private static Handler mHandler = new Handler(Looper.getMainLooper());

        public static void addTimeoutCallback(int timeoutMillis) {
            // There is only one shared Runnable, so removeTimeoutCallback cancels every pending
            // timeout at once.
            mHandler.postDelayed(onMassDataCmdTimeout, timeoutMillis);
        }

        public static void removeTimeoutCallback() {
            mHandler.removeCallbacks(onMassDataCmdTimeout);
        }

        /**
         * The base version does nothing. Only ReadMassDataCmd builds and resubmits a copy.
         */
        public void retryMassDataCmd() {

        }
    }


    public static class ReadMassDataCmd extends MassDataCmd {
        private byte[] cmd;
        private OnMassDataListener massDataListener;
        private BleOperation bleOperation;

        /**
         * Counts how many times execute has run. A clone inherits the count, so retries add to the
         * original's total.
         */
        private int execCount;
        private int failedRetryCount = 1;
        private static final int READ_MASS_CMD_TIMEOUT_MILLIS = 10 * 1000;

        public ReadMassDataCmd(byte[] cmd, BleOperation bleOperation, OnMassDataListener massDataListener) {
            this.cmd = cmd;
            this.bleOperation = bleOperation;
            this.massDataListener = massDataListener;
            // Replaces the zero default with 10 s. The three-argument-plus-timeout constructor can
            // override it again.
            timeoutMillis = READ_MASS_CMD_TIMEOUT_MILLIS;
        }

        public ReadMassDataCmd(byte[] cmd, BleOperation bleOperation, OnMassDataListener massDataListener, int failedRetryCount) {
            this(cmd, bleOperation, massDataListener);
            this.failedRetryCount = failedRetryCount;
        }

        public ReadMassDataCmd(byte[] cmd, int timeoutMillis, BleOperation bleOperation, OnMassDataListener massDataListener) {
            this(cmd, bleOperation, massDataListener);
            this.timeoutMillis = timeoutMillis;
        }

        @Override
        public void execute() {
            OnMassDataListener.setNotifyingMassDataListener(massDataListener);
            // The listener slot and the back-link are set before the bytes are written, so both
            // are in place by the time any reply can arrive.
            massDataListener.setMassCmd(this);
            bleOperation.writeCmd(cmd);
            execCount++;
        }

        public boolean shouldRetry() {
            // With the default failedRetryCount of 1: after the first run 1 − 1 = 0 allows a
            // retry, and after the clone runs 1 − 2 < 0 stops further retries. That gives two
            // attempts in total, or n + 1 attempts for a given n.
            return failedRetryCount - execCount >= 0;
        }

        @Override
        public void retryMassDataCmd() {
            if (!shouldRetry()) {
                return;
            }

            ReadMassDataCmd cmd = buildRetryMassCmd(this);
            if (cmd != null) {
                if (L.isDebug) {
                    L.w("listerner=%s will try again, old cmdId=%d, new cmdId=%d", getMassDataListener().getClass(), this.cmdId, cmd.cmdId);
                }
                // Checks the transaction flag first because transaction commands are also queued.
                // A command that is neither queued nor in a transaction is executed directly.
                if (cmd.isInTransaction) {
                    cmd.addIntoTransaction();
                } else {
                    if (cmd.isInQueue) {
                        cmd.addIntoQueue();
                    } else {
                        cmd.execute();
                    }
                }
            }
        }

        private ReadMassDataCmd buildRetryMassCmd(ReadMassDataCmd originalCmd) {
            ReadMassDataCmd retryMassCmd = null;
            try {
                retryMassCmd = (ReadMassDataCmd) originalCmd.clone();
                retryMassCmd.cmdId = MassDataCmd.generateCmdId();
                // The clone shares the original's listener, so this resets the same packet state
                // the original used.
                retryMassCmd.massDataListener.cleanUp();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // Returns null only if clone throws. The class is Cloneable through MassDataCmd, so
            // Object.clone succeeds.
            return retryMassCmd;
        }

        public byte[] getCmd() {
            return cmd;
        }

        public OnMassDataListener getMassDataListener() {
            return massDataListener;
        }

        public BleOperation getBleOperation() {
            return bleOperation;
        }
    }


    public interface MassDataCmdCallback {
        /**
         * Called once, inside the queue lock, when the last command of the transaction leaves the
         * queue.
         */
        void onTransactionFinish();
    }

}
