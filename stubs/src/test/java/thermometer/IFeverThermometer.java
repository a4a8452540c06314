// Stand-in for the iFever thermometer patch (a device), used by runs and tests: it plays one thermometer
// for BluetoothService under Robolectric. It advertises to the registered LeScanCallbacks, answers each
// connectGatt (ShadowBluetoothDevice's connection interceptor) with the FFF0 service, and answers the writes
// the way the patch's protocol goes, from its own key, clock and stored readings, on its
// own "radio" thread.
package thermometer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class IFeverThermometer {

	public static final UUID FFF0 = uuid(0);
	private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final long EPOCH_2000 = 946684800L;//2000-01-01 00:00:00 GMT

	private final String address;
	private final String name;
	private final byte[] key;
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final BluetoothDevice device;
	private final NavigableMap<Integer, Double> readings = new ConcurrentSkipListMap<>();//设备秒 -> 摄氏度
	private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "iFever-radio");
		t.setDaemon(true);
		return t;
	});
	private volatile Link link;//当前的连接
	private volatile long clockOffset;//设备时钟与本机时钟之差（秒）
	private volatile double current = 36.5;//当前读数
	/** Answer connections with status 133 (the patch refuses them). */
	public volatile boolean refuse;
	/** Advertise (be found by a scan) while not connected. */
	public volatile boolean advertising = true;
	public volatile int battery = 90;

	public IFeverThermometer() {
		this("C4:BE:84:1F:00:01", "iFever-1F01", new byte[] {0x3A, 0x5C, 0x17, (byte) 0xE2});
	}

	public IFeverThermometer(String address, String name, byte[] key) {
		this.address = address;
		this.name = name;
		this.key = key.clone();
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(gatt -> {
			Link l = new Link(gatt, shadowOf(gatt).getGattCallback());
			shadowOf(gatt).setGattCallback(l);
			shadowOf(gatt).addDiscoverableService(newService());
			link = l;
			gatt.connect();//经由shadow连接，app的disconnect()才会回调
		});
		radio.scheduleWithFixedDelay(guard(this::advertise), 100, 200, TimeUnit.MILLISECONDS);
	}

	public String getAddress() { return address; }
	public String getName() { return name; }
	public byte[] getKey() { return key.clone(); }
	public BluetoothDevice getDevice() { return device; }
	public double getCurrent() { return current; }

	/** Stored readings (device seconds since 2000-01-01 GMT -> degrees C), oldest first. */
	public NavigableMap<Integer, Double> getReadings() { return Collections.unmodifiableNavigableMap(readings); }

	public IFeverThermometer addReading(int deviceSeconds, double c) {
		readings.put(deviceSeconds, c);
		return this;
	}

	/** Device clock: seconds since 2000-01-01 GMT, as last set by the app's time write. */
	public int now() {
		return (int) (System.currentTimeMillis() / 1000 - EPOCH_2000 + clockOffset);
	}

	/** Connected and its key verified. */
	public boolean isConnected() {
		Link l = link;
		return l != null && l.live() && l.verified;
	}

	/** Measures c now: stores it and, once data is on, notifies it on FFF4. */
	public void sendReading(double c) {
		current = c;
		int t = now();
		readings.put(t, c);
		radio.execute(guard(() -> {
			Link l = link;
			if (l != null && l.dataOn) l.notify(4, record(t, c));
		}));
	}

	/** The radio link drops (out of range): the app gets STATE_DISCONNECTED with status 8. */
	public void linkLost() {
		radio.execute(guard(() -> {
			Link l = link;
			if (l != null && l.live()) {
				l.up = l.verified = l.dataOn = false;
				l.app.onConnectionStateChange(l.gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
			}
		}));
	}

	public void close() {
		radio.shutdownNow();
		shadowOf(device).setGattConnectionInterceptor(null);
	}

	private void advertise() {
		Link l = link;
		if (!advertising || (l != null && l.up && l.live())) return;
		byte[] n = name.getBytes(StandardCharsets.US_ASCII);
		byte[] record = Arrays.copyOf(new byte[] {2, 1, 6, (byte) (n.length + 1), 9}, 5 + n.length);
		System.arraycopy(n, 0, record, 5, n.length);
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			cb.onLeScan(device, -58, record);
		}
	}

	private static BluetoothGattService newService() {
		BluetoothGattService service = new BluetoothGattService(FFF0, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (int i = 1; i <= 5; i++) {
			boolean notify = i == 1 || i == 3 || i == 4;
			BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid(i),
					notify ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : BluetoothGattCharacteristic.PROPERTY_WRITE,
					notify ? BluetoothGattCharacteristic.PERMISSION_READ : BluetoothGattCharacteristic.PERMISSION_WRITE);
			if (notify) {
				ch.addDescriptor(new BluetoothGattDescriptor(CCC,
						BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
			}
			service.addCharacteristic(ch);
		}
		return service;
	}

	/** One connection: sits in front of the app's callback to see its writes, and answers them. */
	private class Link extends BluetoothGattCallback {
		final BluetoothGatt gatt;
		final BluetoothGattCallback app;
		final Set<UUID> notifying = ConcurrentHashMap.newKeySet();
		volatile boolean up, verified, dataOn;

		Link(BluetoothGatt gatt, BluetoothGattCallback app) {
			this.gatt = gatt;
			this.app = app;
		}

		boolean live() {
			return link == this && !shadowOf(gatt).isClosed();
		}

		void answerConnection() {
			radio.schedule(guard(() -> {
				if (!live()) return;
				up = !refuse;
				verified = dataOn = false;
				notifying.clear();
				app.onConnectionStateChange(gatt, refuse ? 133 : 0,
						refuse ? BluetoothProfile.STATE_DISCONNECTED : BluetoothProfile.STATE_CONNECTED);
			}), 150, TimeUnit.MILLISECONDS);
		}

		// gatt.connect()/disconnect() of the shadow: a request to the radio, answered by the patch itself.
		// A disconnect of a link that is up reaches the app later, on the radio thread, as on Android: not after close().
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				answerConnection();
			} else {
				boolean wasUp = up;
				up = verified = dataOn = false;
				if (wasUp && !radio.isShutdown()) {
					radio.schedule(guard(() -> {
						if (!shadowOf(gatt).isClosed()) app.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
					}), 30, TimeUnit.MILLISECONDS);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			UUID ch = d.getCharacteristic().getUuid();
			if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) notifying.add(ch);
			else notifying.remove(ch);
			app.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
			UUID uuid = ch.getUuid();
			byte[] v = ch.getValue().clone();
			radio.schedule(guard(() -> answer(uuid, v)), 30, TimeUnit.MILLISECONDS);
			app.onCharacteristicWrite(g, ch, status);
		}

		private void answer(UUID uuid, byte[] v) {
			if (!live() || v.length == 0) return;
			if (uuid.equals(uuid(2)) && v[0] == 0x20) {//配对：交出密钥
				notify(1, new byte[] {0x20, key[0], key[1], key[2], key[3]});
			} else if (uuid.equals(uuid(2)) && v[0] == 0x21) {//验证：第8到11位须是密钥
				verified = v.length >= 12 && Arrays.equals(Arrays.copyOfRange(v, 8, 12), key);
				notify(1, new byte[] {33, (byte) (verified ? 0 : 1)});
			} else if (uuid.equals(uuid(5)) && verified) {
				switch (v[0]) {
					case 0x01://校时，回报记录条数
						clockOffset += (long) getInt(v, 1) - now();
						notify(1, new byte[] {17, (byte) readings.size(), (byte) (readings.size() >> 8)});
						break;
					case 0x0B://打开/关闭实时数据
						dataOn = v[1] == 1;
						if (dataOn) notify(4, record(now(), current));
						break;
					case 0x0A://打开历史数据：回报条数
						if (v[1] == 1) notify(3, new byte[] {0, 0, 0, 0, (byte) readings.size(), (byte) (readings.size() >> 8)});
						break;
					case 0x09://时间戳之后的一条记录（0为第一条）
						Map.Entry<Integer, Double> e = readings.higherEntry(getInt(v, 1));
						if (e != null) notify(3, record(e.getKey(), e.getValue()));
						break;
					case 0x08://电池电量
						notify(1, new byte[] {36, (byte) battery});
						break;
				}
			}
		}

		void notify(int i, byte[] value) {
			if (!live() || !notifying.contains(uuid(i))) return;
			BluetoothGattCharacteristic ch = gatt.getService(FFF0).getCharacteristic(uuid(i));
			ch.setValue(value);
			app.onCharacteristicChanged(gatt, ch);
		}
	}

	private static byte[] record(int t, double c) {
		int tenths = (int) Math.round(c * 10);
		return new byte[] {(byte) t, (byte) (t >> 8), (byte) (t >> 16), (byte) (t >> 24), (byte) tenths, (byte) (tenths >> 8)};
	}

	private static int getInt(byte[] b, int i) {
		return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8 | (b[i + 2] & 0xFF) << 16 | (b[i + 3] & 0xFF) << 24;
	}

	private static UUID uuid(int i) {
		return UUID.fromString("0000fff" + i + "-0000-1000-8000-00805f9b34fb");
	}

	private static Runnable guard(Runnable r) {
		return () -> {
			try {
				r.run();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		};
	}
}
