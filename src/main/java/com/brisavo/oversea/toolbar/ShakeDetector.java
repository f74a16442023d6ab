/*
 * Detects shakes from the accelerometer. The constructor registers the detector for readings at
 * game rate. onSensorChanged skips readings that come less than 50 ms after the last accepted one.
 * For the rest it scales the size of the x, y, z change by the elapsed time and calls onShake when
 * the result reaches 5000. unregisterSensor stops the updates and registerSensor starts them
 * again.
 */
package com.brisavo.oversea.toolbar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * description:晃动手机检测器
 */
public class ShakeDetector implements SensorEventListener {

    // 速度阈值，当摇晃速度达到这值后产生作用
    private final int SPEED_THRESHOLD = 5000;
    // 两次检测的时间间隔
    private final int UPDATE_INTERVAL_TIME = 50;
    // 传感器管理器
    private SensorManager sensorManager;
    // 传感器
    private Sensor accelerometer;
    // 上下文对象
    private Context context;
    // 重力感应X轴
    private float lastX;
    // 重力感应Y轴
    private float lastY;
    // 重力感应Z轴
    private float lastZ;
    // 上一次检测的时间
    private long lastTime;
    // 摇晃监听接口
    private ShakeListener listener;

    /**
     * 摇晃监听接口
     */
    public interface ShakeListener {
        void onShake();
    }

    /**
     * 构造器
     *
     */
    public ShakeDetector(Context context) {
        super();
        // 保存上下文
        this.context = context;
        registerSensor();
    }

    /**
     * 注册传感器监听器
     */
    public void registerSensor() {
        // With no sensor service or no accelerometer nothing is registered, and no shakes are ever
        // reported.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer != null)
            // 注册listener，第三个参数是检测的精确度
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * 注销传感器监听器
     */
    public void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * 设置重力感应监听器
     */
    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * 当传感器精度改变时回调该方法，一般无需处理
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 重力感应器感应获得变化数据
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // 现在检测时间
        long currentTime = System.currentTimeMillis();
        // 两次检测的时间间隔
        long diffTime = currentTime - lastTime;
        // 判断是否达到了检测时间间隔
        if (diffTime < UPDATE_INTERVAL_TIME)
            return;
        // 更新lastTime
        lastTime = currentTime;
        // 获得x,y,z坐标
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // 获得x,y,z的变化值
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        // 将现在的坐标变成last坐标
        lastX = x;
        lastY = y;
        lastZ = z;

        // The change is divided by the milliseconds elapsed and multiplied by 10000. Deltas of 3,
        // 4 and 0 over 50 ms give 5 / 50 × 10000 = 1000, below the threshold, and a change of 25
        // over 50 ms gives exactly 5000. On the first reading lastTime is 0, so the elapsed time
        // is huge and the speed is near zero.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 10000;
        // 达到速度阀值，发出提示
        if (speed >= SPEED_THRESHOLD) {
            // A listener must be set first, and while the shaking continues the listener can fire
            // on every accepted reading, as often as every 50 ms.
            listener.onShake();
        }
    }
}
