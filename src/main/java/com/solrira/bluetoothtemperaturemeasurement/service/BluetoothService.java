/*
 * Runs as a foreground Android service that finds, authenticates and reads a Bluetooth LE
 * thermometer. It turns command broadcasts into GATT operations, and turns the device's
 * notifications back into broadcasts and database rows. A command either starts a scan or connects
 * directly to a known address. The GATT callback then discovers the service and subscribes
 * characteristics one at a time through onDescriptorWrite. It then writes the pairing or stored
 * key, syncs the clock, enables live data and, when asked, pulls history record by record. Delayed
 * steps run in order on a single-thread pool, several ff5 writes are gated by two semaphores, and
 * a timer marks the member disconnected if no link is confirmed within about 30 seconds.
 */
package com.solrira.bluetoothtemperaturemeasurement.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.avos.sns.SNSBase;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.database.HistoricalDataInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.database.MemberMsessageInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.HistoricalDataInfo;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.bluetoothtemperaturemeasurement.main.AlarmActivity;
import com.solrira.bluetoothtemperaturemeasurement.main.MemberMessageActivity;
import com.solrira.common.Constant;
import com.solrira.util.Tool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

public class BluetoothService extends Service{

	/**
	 * Name prefix the scan callback requires before it connects to an advertising device.
	 */
	private static final String deviceName="iFever";
    /**
     * Chooses the handshake. When true, yanZheng writes a freshly generated pairing value and
     * CONNECTED reports pairing success. When false, the stored pair bytes are written and
     * CONNECTED only updates the member's state.
     */
    private boolean isPair=true;
    /**
     * Key bytes taken from the member record and written to ff2 when isPair is false.
     */
    private byte []pair=null;
    private String memberId;
    private byte [] tempValue=null;
    /**
     * Set by CMD_BIND_DEVICE. On a failed connection it makes onConnectionStateChange broadcast
     * LAN_FILE instead of marking the member disconnected and starting the alarm.
     */
    private boolean frist_Connect=false;
    /**
     * When true, the data-activation acknowledgement (first byte 17 on ff1) also posts HIS_JILU,
     * so history sync starts after live data is enabled.
     */
    private boolean is_Historical=false;
    /**
     * Number of successful descriptor writes since the last diconnect. onDescriptorWrite switches
     * on it to subscribe ff3, then ff4, then run the key write.
     */
    private int notifyCount=0;
    /**
     * Permits for ff5 command writes. activeData, activeHistory and tongBuTime acquire and release
     * it, and every onCharacteristicWrite also releases one.
     */
    private Semaphore semaphore=new Semaphore(20);
    /**
     * Gates history sync. gotoStartHistory waits on it, and the history header, the last-record
     * handling and an ff5 write acknowledgement with 0xFF in byte 1 release it.
     */
    private Semaphore hisSemaphore=new Semaphore(20);
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder mBuilder;
    private ExecutorService threadPool;
    private double tempNum;
    /**
     * History records handled so far in the current sync. It is reset to 0 when the header record
     * arrives on ff3.
     */
    private int readedCount = 0;
    /**
     * Record count announced by the device, read either from the ff3 header or from the ff1
     * data-activation reply.
     */
    private short jiLuCount;
    /**
     * Request buffer for one history record: command byte 0x9 followed by the four timestamp bytes
     * of the previous record.
     */
    private byte[] hisTime = new byte[5];
    private BluetoothGattService gattService;
    private ArrayList<Short> hisrotyTemps = new ArrayList<Short>();
    private ArrayList<HistoricalDataInfo> hisrotyList = new ArrayList<HistoricalDataInfo>();
    private BluetoothGattCharacteristic ff1,ff2,ff3,ff4,ff5;
    private Logger gLogger = Logger.getLogger(getClass());
    /**
     * Last saved temperature and timestamp. saveHisrotyData skips a record identical to the one
     * just before it.
     */
    private double temperature_last = 0;
    private int timeStamp_last = 0;
    private boolean bSyncHistory = false;
    private int iHIS_JILU = 0x3A;
    /**
     * Six-second ticks counted by DelayBluetoothStateTask; reaching 5 ends the watchdog.
     */
    private int idelay_count = 0;
    private boolean isConnected = false;
    private Timer tmrBLEConn;
    private Intent pairing_Intent=new Intent("com.solrira.bluetoothtemperaturemeasurement.BLUETOOTHPAIRING");
    MemberMessageInfo messageInfo;
    private BluetoothDevice myDevice;
    /**
     * True only after services are discovered or authentication succeeds, and cleared on any
     * failure or disconnect. History sync is started only while it holds.
     */
    private boolean sureConnected;
    /**
     * Handler message codes. PAIRING, CONNECTED, LAN_FILE and HIS_JILU each have a case in
     * handleMessage.
     */
    public static final int PAIRING=90;
    public static final int CONNECTED=91;
    public static final int HIS_JILU=92;
    public static final int TEMP_CHANG=93;
    public static final int LAN_FILE=96;
    public static final int DISCONNECTED=95;
    
    	/**
    	 * Returns null, so the service can only be started, not bound.
    	 */
    	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }
   
    /**
     * Dispatches on the "cmd" int extra of the cmdcode action. A missing extra reads as -1.
     */
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.solrira.bluetoothtemperaturemeasurement.cmdcode")) {
                int cmd = intent.getIntExtra("cmd", -1);
                if (cmd == Constant.CMD_START_BLUETOOTH) {
                    initBleAdapter();
                }else if(cmd == Constant.CMD_STOP_SERVICE){
                	stopService();
                }else if(cmd==Constant.CMD_STOP_SCAN_DEVICE){
                	// Stops scanning on the pool thread after BluetoothActionRunnable's 300 ms
                	// pause, so the stop waits behind any queued BLE step.
                	threadPool.submit(new BluetoothActionRunnable(1));
                }else if(cmd==Constant.CMD_START_ALARM){
                	startTimerAlarm();
                }else if(cmd==Constant.CMD_CONNECT_DEVICE){
                	// Takes the address, pair bytes and member id from the member record. It
                	// connects only when an enabled adapter exists; otherwise the values are just
                	// stored for a later connect.
                	messageInfo=(MemberMessageInfo) intent.getSerializableExtra("messageInfoList");
                	Log.e(SNSBase.TAG, "mBluetoothDeviceAddress: "+mBluetoothDeviceAddress);
                	isPair=intent.getBooleanExtra("isPadir", true);
                	mBluetoothDeviceAddress=messageInfo.getMember_deveice_address();
                	pair=messageInfo.getDevice_pair();
                	Log.e("NextApp", "Member_guid: "+messageInfo.getMember_guid());
                	memberId=messageInfo.getMember_guid();
                	if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && mBluetoothDeviceAddress!=null){
                		connectToDevice();
                	}
                	// Clearing both flags means a later connection failure takes the alarm path,
                	// and history waits for CMD_START_HISTORICAL.
                	is_Historical=false;
                	frist_Connect=false;
                }else if(cmd==Constant.CMD_DISCONNECT_DEVICE){
                	// Closes the link and drops the adapter references, so nothing can scan or
                	// connect again until initBleAdapter runs.
                	diconnect();
                	mBluetoothManager=null;
                	mBluetoothAdapter=null;
                	isPair=true;
                	messageInfo=null;
                	mBluetoothDeviceAddress=null;
                }else if(cmd==Constant.CMD_BIND_DEVICE){
                	// Bind mode: frist_Connect routes failures to LAN_FILE. The old link is closed
                	// and the adapter is re-read before a scan is queued. The scan runs only if
                	// the adapter came back non-null.
                	frist_Connect=true;
                	is_Historical=false;
                	isPair=true;
                	diconnect();
                	mBluetoothManager=null;
                	mBluetoothAdapter=null;
                	initBleAdapter();
                	if(mBluetoothAdapter!=null){
                		threadPool.submit(new BluetoothActionRunnable(0));
                	}
                }else if(cmd==Constant.CMD_CHECK_TEMPERATURE){
                	// Evaluates the temperature carried by the supplied member record against its
                	// alarm thresholds.
                	messageInfo=(MemberMessageInfo) intent.getSerializableExtra("messageInfoList");
                	checkTemperature();
                }else if(cmd==Constant.CMD_ADD_HISTORY){
                	// Stores a manually entered reading. The "timeStamp" extra is a millisecond
                	// string that addHisroty converts.
                	messageInfo=(MemberMessageInfo) intent.getSerializableExtra("messageInfoList");
                	String sTime=intent.getStringExtra("timeStamp");
                	double dTemp=intent.getDoubleExtra("Temp", 0.0);
                	mBluetoothDeviceAddress=messageInfo.getMember_deveice_address();
                	Log.e("NextApp", "mBluetoothDeviceAddress="+mBluetoothDeviceAddress);
                	addHisroty(sTime,dTemp);
                }else if(cmd==Constant.CMD_START_HISTORICAL){
                	// Works only if an earlier command left a member record. With Bluetooth on, an
                	// existing confirmed link starts history after 350 ms; otherwise is_Historical
                	// makes the data-activation reply start it. With Bluetooth off, it starts the
                	// watchdog and the alarm instead.
                	if(messageInfo!=null){
                		isPair=intent.getBooleanExtra("isPadir", true);
                    	mBluetoothDeviceAddress=messageInfo.getMember_deveice_address();
                    	pair=messageInfo.getDevice_pair();
                    	memberId=messageInfo.getMember_guid();
                    	stopAlarm();
                    	if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()){
                    		is_Historical=true;
                        	frist_Connect=false;
                        	if(mBluetoothGatt!=null && sureConnected){
                        	handler.sendEmptyMessageDelayed(HIS_JILU, 350);
                        	}
                    	}else{
                    		is_Historical=false;
                        	frist_Connect=false;
                    		delay_BluetoothState();
                    		startTimerAlarm();
                    	}
                	}
                }
            }else if(intent.getAction().equals("com.solrira.bluetoothtemperaturemeasurement.DELETE_MEMBER")){
            	// Cancels the alarm notification, which always uses notifyId.
            	clearNotify(notifyId);
            }

           
        }
    };
  
    /**
     * Each GUARD_TIMER broadcast starts TimerService again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
	    	@Override
	    	public void onReceive(Context context, Intent intent) {
	    		Intent service = new Intent(BluetoothService.this, TimerService.class);
				startService(service);
	    	}
    };
    
    /**
     * Ignores unnamed devices and names without the prefix. With no remembered address, the first
     * match is connected and remembered in myDevice. Otherwise only a device whose address starts
     * with the remembered one is connected.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord){
			
			 if (device.getName() != null) {
				 Log.e("NextApp", "scanRecord="+getHexString(scanRecord));
				 if(device.getName().startsWith(deviceName)){
			 	if(mBluetoothDeviceAddress==null ){
					gLogger.debug("device name:" + device.getName() + " ");
					stopScan();
					connect(device);
					myDevice=device;
					mBluetoothDeviceAddress=device.getAddress();
				}else if(device.getAddress().startsWith(mBluetoothDeviceAddress)){
					gLogger.debug("device name:" + device.getName() + " [R] ");
					stopScan();
					connect(device);
				}
			}
			}
		}
    };
    /**
     * Runs on the thread that created the service, so GATT callbacks use it to do their broadcasts
     * and member updates there.
     */
    private Handler handler=new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			switch (msg.what) {
				case PAIRING:
					sendBroadcast(pairing_Intent);
					break;
				case CONNECTED:
					// Pairing mode hands the device and ff2 value to the UI; reconnect mode marks
					// the member state 4 and persists it.
					if(isPair){
						gotoConnectedSuccess();
					}else{
						messageInfo.setBluetooth_state(4);
						updateBluetoothState();
					}
					break;
				case LAN_FILE:
					gotoLanFile();
					break;
				case HIS_JILU:
					// Checks sureConnected again, because the link may have dropped during the 350
					// ms wait, then waits another 500 ms before queuing the history start.
					if(sureConnected){
		      		  	handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								gotoStartHistory();
							}
						}, 500);
					}
					
					break;
				}
    			
    		}
    		
    };
    
    private boolean huiLian=true;
    private int huiLianCount=0;
    /**
     * Callbacks arrive on a Bluetooth binder thread. Slow or delayed work is pushed to threadPool,
     * and the rest is handed to handler.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// Only a successful connect triggers service discovery. A failed status marks the
			// member state 3 and raises the alarm in member mode, or broadcasts LAN_FILE in bind
			// mode.
			if(status==BluetoothGatt.GATT_SUCCESS){
				if (newState == BluetoothProfile.STATE_CONNECTED && status != 133) {
					gatt.discoverServices();
					stopScan();
				}
			}else{
				if(!frist_Connect){
					diconnect();
					stopAlarm();
					messageInfo.setBluetooth_state(3);
					updateBluetoothState();
					startTimerAlarm();
					huiLianCount=0;
				}else{
					handler.sendEmptyMessage(LAN_FILE);
					huiLianCount=0;
					stopScan();
					diconnect();
				}
				sureConnected=false;
				gLogger.debug(mBluetoothDeviceAddress+" onConnectionStateChange  status = " + status);
			}
			// Runs as well as the branch above for the same event. It closes the GATT, queues a
			// new scan if an adapter exists, and restarts the 30 s watchdog.
			if (newState == BluetoothProfile.STATE_DISCONNECTED||status==133) {
				bSyncHistory=false;
				diconnect();
				if(mBluetoothAdapter != null){
				threadPool.submit(new BluetoothActionRunnable(0));
				}
				delay_BluetoothState();
				sureConnected=false;
				gLogger.debug(mBluetoothDeviceAddress+" 连接失败，STATE_DISCONNECTED 回调 ");
			}
		}
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Cancels the watchdog and caches the five characteristics. The subscription chain
			// then starts with ff1. If the service is absent, nothing further happens on this
			// connection.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				close_delay_BluetoothState();
				sureConnected=true;
				gattService = gatt.getService(Constant.FFF_SERVICE);
				if (gattService != null) {
					ff1 = gattService.getCharacteristic(Constant.FFF_1);
					ff2 = gattService.getCharacteristic(Constant.FFF_2);
					ff3 = gattService.getCharacteristic(Constant.FFF_3);
					ff4 = gattService.getCharacteristic(Constant.FFF_4);
					ff5 = gattService.getCharacteristic(Constant.FFF_5);
					threadPool.submit(new SetNotifyRunnable(ff1));
				}
			}
		}
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			// Every write completion frees one ff5 permit. A failed write is retried once on the
			// pool after 2 s, which holds the single pool thread for that time.
			semaphore.release();
			if(status!=BluetoothGatt.GATT_SUCCESS){
				threadPool.submit(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						gatt.writeCharacteristic(characteristic);
					}
				});
			}else{
				// An ff5 command whose second byte is 0xFF frees the history gate.
				if(characteristic.getUuid().equals(Constant.FFF_5)){
					if(characteristic.getValue()[1]==(byte)0xFF){
						hisSemaphore.release();
					}
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// ff1 messages are told apart by their first byte.
			if (characteristic.getUuid().equals(ff1.getUuid())) {//FFF1 主动传来数据
				byte[] value = characteristic.getValue();
				// Byte 1 holds the authentication result. 0 confirms the link and syncs the clock
				// 500 ms later; 1 tears the link down and marks the member disconnected.
				if (value[0] == 33) {//验证回调
					if (value[1] == 0) {
						gLogger.debug(mBluetoothDeviceAddress+" 鉴权成功,连接成功 ");
						handler.sendEmptyMessage(CONNECTED);
						sureConnected=true;
						threadPool.submit(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								tongBuTime();
							}
						});
					} else if (value[1] == 1) {
						gLogger.debug(mBluetoothDeviceAddress+" 身份验证失败 ");
						diconnect();
						stopAlarm();
						messageInfo.setBluetooth_state(3);
						updateBluetoothState();
						startTimerAlarm();
						huiLianCount=0;
					}
				} else if (value[0] == 32) {//密钥回调
					gLogger.debug(mBluetoothDeviceAddress+" 密钥回调 ");
					if(mBluetoothGatt!=null && ff2!=null){
						ff2.setValue(Tool.getVerifyVaule(value));
						mBluetoothGatt.writeCharacteristic(ff2);
					}
					
				} else if(value[0]==36){
					Log.e("TAG", "電池電量 = " + value[1]);
				} else if (value[0] == 17) {//数据矫正成功
					gLogger.debug(mBluetoothDeviceAddress+" 数据矫正成功,正在打开数据 ");
					jiLuCount = getShort(value, 1);
					threadPool.submit(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(350);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							activeData(1);//打开数据
							if(is_Historical){
								handler.sendEmptyMessageDelayed(HIS_JILU, 350);
							}
						}
					});
					hisSemaphore.release();
				} 
			} else if (characteristic.getUuid().equals(ff4.getUuid())) {//FFF4  数据上传
				tempValue = characteristic.getValue();
				short rawTemp = getShort(tempValue, 4);
				tempNum = rawTemp/10.0;
				if(tempNum<=25){
					tempNum=24;
				}
				byte[] characteristicValue = { 0, 0, 0, 0 };
				characteristicValue[0] = tempValue[0];
				characteristicValue[1] = tempValue[1];
				characteristicValue[2] = tempValue[2];
				characteristicValue[3] = tempValue[3];
				int timeStamp=getTime(characteristicValue);
				gLogger.debug(mBluetoothDeviceAddress+" 数据回调 "+tempNum+" 时间="+timeStamp);
				Intent intent=new Intent();
				intent.setAction("com.solrira.bluetoothtemperaturemeasurement.REAL_TIME_UPDATE");
				intent.putExtra("TEMP", tempNum);
				intent.putExtra("MODE", true);
				sendBroadcast(intent);
			} else if (characteristic.getUuid().equals(ff3.getUuid())) {//FFF3   历史数据上传
				// A record with an all-zero timestamp is the header, and its bytes 4–5 give the
				// record count. Zero records closes history and restarts the alarm. Otherwise the
				// first record is requested with a zero timestamp after 1 s.
				final byte[] his = characteristic.getValue();
				if (his[0] == 0 && his[1] == 0 && his[2] == 0 && his[3] == 0) {
					readedCount = 0;
					jiLuCount = getShort(his, 4);
					Log.e("NextApp","his[4]"+his[4]+",his[5]"+his[5]+" jiLuCount="+jiLuCount);
					if (jiLuCount == 0) {//无历史数据
						gLogger.debug(mBluetoothDeviceAddress+" 0条历史数据 ");
						threadPool.submit(new Runnable() {
							@Override
							public void run() {
								hisSemaphore.release();
								try {
									Thread.sleep(800);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								activeHistory(0);//关闭历史数据
								gLogger.debug(mBluetoothDeviceAddress+" 关闭历史数据 ");
							}
						});
								startTimerAlarm();
					} else {
						// For more than 48 records the UI gets jiLuCount / 60 as a wait hint; for
						// example, 120 records gives 2.
						if(jiLuCount > 48){
							showToast(jiLuCount / 60);
						}
						threadPool.submit(new Runnable() {//第一条历史数据
							@Override
							public void run() {
								hisSemaphore.release();
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								startHistory(0,0,0,0);
							}
						});
					}
				} else {
					gLogger.debug(mBluetoothDeviceAddress+" 历史数据总共条数 "+jiLuCount+" ");
					// Each record asks for the next one by echoing its own timestamp. The save
					// runs on the pool so readedCount and the batch are updated in arrival order.
					// The cast to short keeps only the whole degrees; for example, 36.9 becomes
					// 36.
					if (readedCount < jiLuCount) {//插入历史数据
						threadPool.submit(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								startHistory(his[0],his[1],his[2],his[3]);
								readedCount++;
								gLogger.debug(mBluetoothDeviceAddress+" 插入历史数据时间戳 his[0] "+his[0]+",his[1] "+his[1]+",his[2] "+his[2]+",his[3] "+his[3]+" ");
								short rawTemp = getShort(his, 4);
								double temperature = rawTemp/10.0;
								saveHisrotyData(his,temperature);
								hisrotyTemps.add((short) temperature);
							}
						});
					}
				}
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorRead(gatt, descriptor, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor, status);
			// A failed write leaves the count unchanged, so the switch re-subscribes the same
			// characteristic it just tried.
			if (status == BluetoothGatt.GATT_SUCCESS)
				notifyCount++;
			Log.e(SNSBase.TAG, "onDescriptorWrite: "+notifyCount+" status:"+status);
			switch (notifyCount) {
			case 0:
				threadPool.submit(new SetNotifyRunnable(ff1));
				break;
			case 1:
				threadPool.submit(new SetNotifyRunnable(ff3));
				break;
			case 2:
				threadPool.submit(new SetNotifyRunnable(ff4));
				break;
			// All three subscriptions are done; the key write follows after 200 ms.
			case 3:
				threadPool.submit(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						yanZheng();
					}
				});
				break;
			default:
				break;
			}
		}
		
		
		
		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			super.onReliableWriteCompleted(gatt, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			super.onReadRemoteRssi(gatt, rssi, status);
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			super.onMtuChanged(gatt, mtu, status);
		}
	};

    
    @Override
    public void onCreate() {
        super.onCreate();
        initThreadPool();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solrira.bluetoothtemperaturemeasurement.cmdcode");
        filter.addAction("com.solrira.bluetoothtemperaturemeasurement.DELETE_MEMBER");
        registerReceiver(msgReceiver, filter);
        
        IntentFilter myFilter = new IntentFilter();
		myFilter.addAction("com.solrira.bluetoothtemperaturemeasurement.GUARD_TIMER");
		registerReceiver(receiver, myFilter);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        	 Notification.Builder builder = new Notification.Builder(this);
        	 	PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this , MemberMessageActivity.class),0);
        	 builder.setContentTitle("Bmob Test");
        	 builder.setContentText("message");
        	 builder.setContentIntent(mPendingIntent);
        	 Notification noti = builder.getNotification();
        	noti.flags |= Notification.FLAG_AUTO_CANCEL;

        	mNotificationManager.notify(1, noti);
        	startForeground(1235, noti);
    		Log.e("NextApp", "服務啟動中....");
    }
   
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
    		huiLian=false;
        close_delay_BluetoothState();
        diconnect();
        if(threadPool!=null){
        	threadPool.shutdown();
        	threadPool=null;
        }
        stopScan();
        Intent intent = new Intent();
        intent.setAction("com.solrira.bluetoothtemperaturemeasurement.GUARD_BLUETOOTH");
        sendBroadcast(intent);
        unregisterReceiver(receiver);
        unregisterReceiver(msgReceiver);
        super.onDestroy();
    }
    
    /**
     * A single thread makes queued BLE steps run one after another. A sleep in one task delays
     * every later task.
     */
    private void initThreadPool(){
    	threadPool = Executors.newFixedThreadPool(1);
    }
    
    public void stopService(){
        stopSelf();
    }
    
    /**
     * Returns true if any running process name equals the given name exactly; an empty list
     * returns false.
     */
    public static boolean isProessRunning(Context context, String proessName) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);         
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();       
        for (ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.processName.equals(proessName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }
    @SuppressLint("NewApi")
	private void initBleAdapter(){
    		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
		    		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		    		if (mBluetoothManager != null) {
		    			mBluetoothAdapter = mBluetoothManager.getAdapter();
		    		}
		    		if(mBluetoothAdapter != null){
		    			openSystemBluetooth();
		    		}
	    		}
    		}
    }
    
    
    /**
     * Does nothing when the adapter is missing or off. stopScan must pass the same callback
     * instance to stop this scan.
     */
    private void startScan(){
    		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
	    			mBluetoothAdapter.startLeScan(mLeScanCallback);
	    	} 
    }
    
    private void stopScan() {
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
    }
    
    private void openSystemBluetooth(){
        if(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()){
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
			// context.
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
        	startActivity(enableBtIntent);
        }
    }
    
    
    /**
     * Formats each byte as two hex digits plus a space. For example, {0x0A, (byte)0xFF} gives "0A
     * FF ". Null or empty input gives "".
     */
    public static String getHexString(byte[] b) {
        StringBuffer bs = new StringBuffer();
        if (b != null && b.length > 0) {
            String bc;
            for (byte byteChar : b) {
                bc = String.format("%02X ", byteChar);
                bs.append(bc);
            }
        }
        return bs.toString();
    }
   
    /**
     * Disconnects, without closing, any previous GATT before opening a new one with autoConnect
     * false, and remembers the new address.
     */
    private void connect(BluetoothDevice device){
    		if(mBluetoothGatt!=null){
    			mBluetoothGatt.disconnect();
    		}
    		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && device!=null) {
    			mBluetoothDeviceAddress=device.getAddress();
    			mBluetoothGatt = device.connectGatt(getApplicationContext(), false,mGattCallback);
    		} 
    }
    
    /**
     * <p>
     * Description: 蓝牙连接方法</p>
     * 
     */
    private void connectToDevice(){
        	 // Reuses the existing GATT when it belongs to the same device and reconnect()
        	 // succeeds. Otherwise it closes that GATT and opens a fresh connection.
        	 if(!(mBluetoothDeviceAddress==null|mBluetoothDeviceAddress.equals(""))) {
 	            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mBluetoothDeviceAddress);
 	            if (device != null && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
 	                    if (mBluetoothGatt != null) {
 	                    	// 首先从蓝牙设备断开MCU
 	                    	mBluetoothGatt.disconnect();
 	                    	//同一设备且成功返回，则直接返回
 	                        if(device.equals(mBluetoothGatt.getDevice()) && mBluetoothGatt.connect()) return;
 	                        diconnect();
 	                    }

 	                    mBluetoothGatt = device.connectGatt(getApplicationContext(), false, mGattCallback);
 	            }
        	 }
    }
    /**
     * <p>
     * Description:跳转到配对界面</p>
     * 
     */
    private void gotoConnectedSuccess() {
		// Sends myDevice, which only the scan's first-match branch sets, and whatever value ff2
		// last held.
		Intent connect_Intent=new Intent("com.solrira.bluetoothtemperaturemeasurement.BLUETOOTHCONNECTED");
		connect_Intent.putExtra("device", myDevice);
		connect_Intent.putExtra("pair_value",ff2.getValue());
		connect_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendBroadcast(connect_Intent);
	}
    
    private void gotoLanFile(){
		Intent file_Intent=new Intent("com.solrira.bluetoothtemperaturemeasurement.BLUETOOTH_LANFILE");
		file_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 sendBroadcast(file_Intent);
	}
    
    private void updateMember(){
    		Intent intent=new Intent();
     	intent.setAction("com.solrira.bluetoothtemperaturemeasurement.UPDATE_MEMBER");
     	intent.putExtra("member_guid", messageInfo.getMember_guid());
     	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     	sendBroadcast(intent);
    }
    
    private void stopAlarm(){
    		Intent intent=new Intent();
    		intent.setAction("com.solrira.bluetoothtemperaturemeasurement.STOP_ALARM");
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		sendBroadcast(intent);
    }
    private void startTimerAlarm(){
    		Intent intent=new Intent();
    		intent.setAction("com.solrira.bluetoothtemperaturemeasurement.START_ALARM");
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		sendBroadcast(intent);
    }
    
    /**
     * Writes the member record to the database before broadcasting, so receivers that read it see
     * the new state.
     */
    private void updateBluetoothState(){
    		MemberMsessageInfoDataBase.getInstance(BluetoothService.this).update(messageInfo);
    		Intent intent=new Intent();
    		intent.setAction("com.solrira.bluetoothtemperaturemeasurement.UPDATE_BLUETOOTH_STATE");
    		intent.putExtra("member_guid", messageInfo.getMember_guid());
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		sendBroadcast(intent);
    }
    
    private void uploadMemberMessage(){
    		Intent intent=new Intent();
    		intent.setAction("com.solrira.bluetoothtemperaturemeasurement.UPLOAD_MEMBER_MESSAGE");
    		intent.putExtra("messageInfo", messageInfo);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		sendBroadcast(intent);
    }
    
    /**
     * Writes the batched history rows, empties the batch so the next sync starts clean, then tells
     * the UI the member changed.
     */
    private void gotoSaveHisTemp(){
    		HistoricalDataInfoDataBase db=HistoricalDataInfoDataBase.getInstance(BluetoothService.this);
    		for(int j=0;j<hisrotyList.size();j++){
				db.add(hisrotyList.get(j));
			}
    		hisrotyList.clear();
    		updateMember();
    }
    
    /**
     * Checks from most to least severe and raises only the first alarm that matches. For example,
     * with third 39, second 38 and a reading of 38.5, level 1 fires. A null threshold is skipped;
     * the low threshold alarms at or below its value.
     */
    private void checkTemperature(){
    		float temperature=Float.parseFloat(messageInfo.getTemperature());
    		Log.e("NextApp", "************ checkTemperature *************");
    		if(messageInfo.getMember_temperature_third_alarm()!=null){
      		float temperature_third_alarm=Float.parseFloat(messageInfo.getMember_temperature_third_alarm());
      		if(temperature>=temperature_third_alarm){
      			startArlarm(2,messageInfo.getMember_Name()+"的体温很高，请注意！");
      			return;
      		}
      	}
      	
      	if(messageInfo.getMember_temperature_second_alarm()!=null){
      		float temperature_second_alarm=Float.parseFloat(messageInfo.getMember_temperature_second_alarm());
      		if(temperature>=temperature_second_alarm){
      			startArlarm(1,messageInfo.getMember_Name()+"的体温过高，请注意！");
      			return;
      		}
      	}
      	
      	if(messageInfo.getMember_temperature_frist_alarm()!=null){
      		float temperature_frist_alarm=Float.parseFloat(messageInfo.getMember_temperature_frist_alarm());
      		if(temperature<=temperature_frist_alarm){
      			startArlarm(0,messageInfo.getMember_Name()+"的体温过低，请注意！");
      		}
      	}
    }
    /**
     * Broadcasts the wait hint computed from the history record count.
     */
    private void showToast(int time){
    	Intent intent = new Intent();
    	intent.setAction("com.solrira.bluetoothtemperaturemeasurement.TIME_TOAST");
    	intent.putExtra("time", time);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	sendBroadcast(intent);
    	
    }
    /**
     * Both disconnects and closes, so the GATT client is released and later checks see null.
     */
    private void ziClose() {

        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }
    
    /**
     * Runs once every notification is enabled; the device's answer comes back on ff1.
     */
    private void yanZheng(){
    		if (isPair) {
				if(mBluetoothGatt!=null && ff2!=null){
					handler.sendEmptyMessage(PAIRING);
					ff2.setValue(Tool.getPairVaule());
					mBluetoothGatt.writeCharacteristic(ff2);
				}
			} else {
				if(mBluetoothGatt!=null && ff2!=null){
					ff2.setValue(pair);
					mBluetoothGatt.writeCharacteristic(ff2);
				}
			}
    }
    
    /**
     * Enables notifications locally, then writes the standard Client Characteristic Configuration
     * descriptor (0x2902). Its completion in onDescriptorWrite drives the next subscription.
     */
    private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if(enabled){
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }else{
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        mBluetoothGatt.writeDescriptor(descriptor);
    }
    
    /**
     * Creating it releases one ff5 permit. Running it waits 250 ms before subscribing, which
     * spaces out the descriptor writes.
     */
    private class SetNotifyRunnable implements Runnable {
    		private BluetoothGattCharacteristic ff;
		public SetNotifyRunnable(BluetoothGattCharacteristic ff) {
			this.ff = ff;
			semaphore.release();
		}
		@Override
		public void run() {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			setCharacteristicNotification(ff, true);
		}
    }
    
    public static short getShort(byte[] b,int index){
        // Reads a little-endian 16-bit value at index. For example, bytes 0x71 and 0x01 give 369.
        return (short)(((b[index+1]<<8)|b[0+index] & 0xff));
    }
    //数据同步
    private void activeData(int openOrShutDown){
		byte[] op = {0x0B, (byte) openOrShutDown, 0x00, 0x00, 0x00};
		try {
			semaphore.acquire();
			if (mBluetoothGatt != null && ff5 != null) {
				ff5.setValue(op);
				mBluetoothGatt.writeCharacteristic(ff5);
			}
			semaphore.release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
    
     /**
      * <p>
      * Description:读取电池电量</p>
      * 
      */
    private void getBattery(){
    	byte [] op={0x08, 0x24, 0x00, 0x00, 0x00};
    	try {
			semaphore.acquire();
			if (mBluetoothGatt != null && ff5 != null) {
				ff5.setValue(op);
				mBluetoothGatt.writeCharacteristic(ff5);
			}
			semaphore.release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    /**
     * 开始同步历史数据
     */
    private void gotoStartHistory() {

				threadPool.submit(new Runnable() {
						@Override
						public void run() {
							try {
								hisSemaphore.acquire();
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if(ff5 != null&&mBluetoothGatt!=null&sureConnected){
								activeHistory(1);//打开历史数据 
							}
							hisSemaphore.release();
						}
					});
	}
    
    //历史数据 同步
    private void activeHistory(int openOrShutDown) {
			byte[] op = {0xA, (byte) openOrShutDown, 0x00, 0x00, 0x00};
			try {
				semaphore.acquire();
				if (mBluetoothGatt != null && ff5 != null) {
					ff5.setValue(op);
					mBluetoothGatt.writeCharacteristic(ff5);
				}
				semaphore.release();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(openOrShutDown==1){
				gLogger.debug("开始同步历史数据");
			}
			
			if(openOrShutDown==1){
				bSyncHistory = true;
			}else{
				bSyncHistory = false;
			}
	}
	/**
	 * Requests the record after the given timestamp. All zeros requests the first record. No
	 * permit is taken.
	 */
	private void startHistory(int time0,int time1,int time2,int time3){
			hisTime[0] = 0x9;
			hisTime[1] = (byte) time0;
			hisTime[2] = (byte) time1;
			hisTime[3] = (byte) time2;
			hisTime[4] = (byte) time3;
			if (mBluetoothGatt != null && ff5 != null) {
				ff5.setValue(hisTime);
				mBluetoothGatt.writeCharacteristic(ff5);
			}
	}
	
	private void test(byte[] characteristicValue) {
		getTime(characteristicValue);
	}
	/**
	 * 保存历史数据
	 * @param temperature
	 */
	private void saveHisrotyData(byte[] characteristicValue,double temperature) {
		HistoricalDataInfo item = new HistoricalDataInfo();
		item.setTemperature(String.valueOf(temperature));
		    item.setDeveice_id(mBluetoothDeviceAddress);
			int timeStamp=getTime(characteristicValue);
			item.setTimestamp(String.valueOf(timeStamp));
			item.setCurrent_time(Tool.getDataTime(timeStamp));
			item.setMember_guid(memberId);
		if (timeStamp != timeStamp_last || temperature != temperature_last) {
			if(!HistoricalDataInfoDataBase.getInstance(BluetoothService.this).hasWithUserGuidAndTimestamp(item.getMember_guid(), item.getTimestamp())){
				hisrotyList.add(item);
				gLogger.debug(mBluetoothDeviceAddress+" 开始保存历史数据第"+readedCount+"条  温度："+temperature+" 时间戳："+getTime(characteristicValue)+" byte数据"+characteristicValue+" ");
			}
		}
			
		temperature_last = temperature;
		timeStamp_last = timeStamp;
			
		if(readedCount >= jiLuCount && jiLuCount != 0){
			threadPool.submit(new Runnable() {
				@Override
				public void run() {
					hisSemaphore.release();
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					activeHistory(0);//关闭历史数据
					Log.e("Tag", "数据取完，关闭历史数据");
					gLogger.debug(mBluetoothDeviceAddress+" 数据取完，关闭历史数据 ");
						gotoSaveHisTemp();
				}
			});
		}
	}
	
	/**
	 * 检测蓝牙连接是否断开机制
	 */
	private void delay_BluetoothState() {
		if(tmrBLEConn!=null){
			tmrBLEConn.cancel();
			tmrBLEConn = null;
		}
		
		tmrBLEConn = new Timer();
		tmrBLEConn.schedule(new DelayBluetoothStateTask(), 6000, 6000);
		
		idelay_count = 0;
	}
	/**
	 * Runs on the Timer's own thread, not on handler.
	 */
	private class DelayBluetoothStateTask extends TimerTask {
		@Override
		public void run() {
			idelay_count++;
			if( idelay_count>=5){
				if(!sureConnected && messageInfo!=null){
					messageInfo.setBluetooth_state(3);
					updateBluetoothState();
				}
				idelay_count = 0;
				if(tmrBLEConn!=null){
					tmrBLEConn.cancel();
					tmrBLEConn = null;
				}
			}
		}
	}
	
	private void close_delay_BluetoothState() {
		if(tmrBLEConn!=null){
			tmrBLEConn.cancel();
			tmrBLEConn = null;
		}
	}
	
	/**
	 * Converts the millisecond string to seconds since 1 January 2000, 08:00, in the Calendar's
	 * time zone. For example, an input exactly one day after that instant gives 86400. The row is
	 * written to the database at once.
	 */
	private void addHisroty(String timeStamp,double temperature){
		HistoricalDataInfo item = new HistoricalDataInfo();
		item.setTemperature(String.valueOf(temperature));
	    Log.e("NextApp", "addHisroty "+mBluetoothDeviceAddress);
		item.setDeveice_id(mBluetoothDeviceAddress);
		Calendar cal=Calendar.getInstance();
		cal.set(2000, Calendar.JANUARY, 1, 8, 0, 0);
		long itimeStamp =(Long.parseLong(timeStamp)-cal.getTimeInMillis())/1000;
		item.setTimestamp(String.valueOf(itimeStamp));
		item.setCurrent_time(Tool.getDataTime((int)itimeStamp));
		item.setMember_guid(memberId);
		HistoricalDataInfoDataBase db=HistoricalDataInfoDataBase.getInstance(BluetoothService.this);
    	db.add(item);
	}
	
	/**
	 * Sends the current time as seconds since the start of 2000, computed with a GMT Calendar,
	 * packed by int2byte behind type byte 0x1.
	 */
	private void tongBuTime(){//同步时间
		 Calendar calendar_begin = Calendar.getInstance();
		 calendar_begin.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
		 TimeZone tz = TimeZone.getTimeZone("GMT");
		 calendar_begin.setTimeZone(tz);
		long beginMillis = calendar_begin.getTimeInMillis();
		long nowMillis = System.currentTimeMillis();
		int seconds = (int) ((nowMillis - beginMillis) / 1000);
		byte[] buf = int2byte((byte) 0x1, seconds);
		Log.e("NextApp", "同步时间="+seconds);
		try {
			semaphore.acquire();
			if (mBluetoothGatt != null && ff5 != null) {
				ff5.setValue(buf);
				mBluetoothGatt.writeCharacteristic(ff5);
			}
			semaphore.release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reads the first four bytes as a little-endian int; the input must have at least four bytes.
	 */
	private int getTime(byte[] characteristicValue) {
		byte[] targets = new byte[4];
	    for (int i = 0; i < 4; i++) {
	      targets[i]=characteristicValue[i];
	    }
		return bytesToInt(targets,0);
	}
	
	/**
	 * byte[] => int
	 * @param src 将要被转换的字节数组
	 * @param offset 偏移量
	 */
	public static int bytesToInt(byte[] src, int offset) {
	    // For example, {0x10, 0x00, 0x00, 0x00} gives 16.
	    return (src[offset] & 0xFF)   
	            | ((src[offset+1] & 0xFF)<<8)   
	            | ((src[offset+2] & 0xFF)<<16)   
	            | ((src[offset+3] & 0xFF)<<24);    
	}
	
	/**
	 * type+int => byte[]
	 */
	public static byte[] int2byte(byte type,int res) {
		// Little-endian after the type byte. For example, type 1 and 0x01020304 give {01, 04, 03,
		// 02, 01}.
		byte[] targets = new byte[5];

		targets[0] = type;
		targets[4] = (byte) (res >>> 24);
		targets[3] = (byte) (res >> 16 & 0xff);
		targets[2] = (byte) (res >> 8 & 0xff);
		targets[1] = (byte) (res & 0xff);
		return targets;
	}
	

	/**
	 * Writes the 0xFE command with the given mode to ff5.
	 */
	private void adjust(int mode) {
		if(ff5==null&&mBluetoothGatt==null){
			return;
		}
		byte[] value=new byte[]{(byte)0xFE,(byte)mode,0x00,0x00,0x00};
		semaphore.release();
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ff5.setValue(value);
		mBluetoothGatt.writeCharacteristic(ff5);
	}
	
	/**
	 * Writes this fixed five-byte command to ff5.
	 */
	private void setThreshold() {
		byte[] threshold={0x05,0x01,0x3E,0x00,0x00};
		if(mBluetoothGatt==null||ff5==null){
			return;
		}
		semaphore.release();
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ff5.setValue(threshold);
		mBluetoothGatt.writeCharacteristic(ff5);
	}
	
	/**
	 * Releasing the old semaphores lets any thread blocked on them continue. Fresh single-permit
	 * ones then replace them for the next connection. Resetting notifyCount makes the next
	 * discovery start subscriptions at ff1 again.
	 */
	private void diconnect() {
		if(semaphore!=null){
			semaphore.release();
			semaphore=new Semaphore(1);
		}
		if(hisSemaphore!=null){
			hisSemaphore.release();
			hisSemaphore=new Semaphore(1);
		}
		ziClose();
		notifyCount=0;
		gLogger.debug(mBluetoothDeviceAddress+" bluetooth disconnect ");
	}
	
	/**
	 * 体温超过阈值报警界面
	 */
	private void startArlarm(int level, String text) {
		Intent intent =new Intent();
		intent.setClass(this, AlarmActivity.class);
		intent.setAction("com.solrira.bluetoothtemperaturemeasurement.ALARM_BELL");
		intent.putExtra("is_medicineAlarm", false);
		intent.putExtra("name", text);
		intent.putExtra("member_id",messageInfo.getMember_guid());
		intent.putExtra("level", level);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle("康测")
				.setContentText(text)
				.setContentIntent(getDefalutIntent(0))
				.setTicker(text)
				.setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false)
				.setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.drawable.ic_launcher);
		showIntentActivityNotify(text);
	}
	
	/**
	 * A fixed id, so each alarm replaces the previous one and DELETE_MEMBER can cancel it.
	 */
	int notifyId =65432;
	
	/**
	 * Replaces the content intent set in startArlarm with one that opens MemberMessageActivity.
	 * FLAG_UPDATE_CURRENT refreshes any existing PendingIntent.
	 */
	public void showIntentActivityNotify(String text) {
		mBuilder.setAutoCancel(true)
				.setContentTitle("康测")
				.setContentText(text)
				.setTicker(text)
				.setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis());
		Intent resultIntent = new Intent(this, MemberMessageActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent =PendingIntent.getActivity(this, 0,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}
	
	   public void clearNotify(int notifyId){
			mNotificationManager.cancel(notifyId);
		}
	    
	    /**
	     * Uses request code 1 with an empty Intent.
	     */
	    public PendingIntent getDefalutIntent(int flags) {
			return PendingIntent.getActivity(this, 1,new Intent(), flags);
	}

    /**
     * Action 0 scans, 1 stops scanning and 2 connects to the remembered address, each after a 300
     * ms pause. Nothing happens if the adapter is null when it runs, and other action values are
     * ignored.
     */
    private class BluetoothActionRunnable implements Runnable{
    	int action = 0;
		public BluetoothActionRunnable(int action){
			this.action = action;
		}
		@Override
		public void run() {
			if(mBluetoothAdapter!= null){
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				switch(action){
				case 0://开启设备扫描
					startScan();
					break;
				case 1://关闭设备扫描
					stopScan();
					break;
				case 2://连接指定设备
					connectToDevice();
					break;
				}
			}
		}
	        
	}
   
}
