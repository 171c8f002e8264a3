/*
 * Logs into devices through LCSDK_Login and keeps a per-serial port cache that both the login and
 * add paths use. login runs the SDK handle request on a new thread but blocks the caller until it
 * finishes, using a cached port when one exists. addDevices hands the device list to the SDK
 * asynchronously, then looks up ports for uncached devices through the SaaS provider and feeds the
 * newly resolved ones back into addDevices. Every access to portMap is locked because port lookups
 * and logins run on other threads.
 */
package com.mm.easy4ip.dhcommonlib.p2plogin;

import com.google.gson.Gson;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.common.rx.RxUtils;
import com.mm.android.router.ProviderRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class P2pLoginManager {
    private static P2pLoginManager instance;
    /**
     * Timeout passed to each port lookup in resolveDevicePorts.
     */
    private static int defaultTimeout = 10000;
    /**
     * Latest SDK add task; each new addDevices call unsubscribes it first.
     */
    private Subscription subscription;
    Gson gson = new Gson();
    // 设备端口信息
    HashMap<String, Integer> portMap = new HashMap<>();

    /**
     * Cleared on each login, so it holds only the device of the most recent login.
     */
    List<DeviceLoginParams> loginParams = new ArrayList<>();

    public static synchronized P2pLoginManager getInstance() {
        if (instance == null) {
            instance = new P2pLoginManager();
        }
        return instance;
    }

    public LoginResult login(LoginParams params, char[] pwdArray, int timeout) {
        return doLogin(params, pwdArray, false, timeout);
    }

    /**
     * 在子线程中获取设备登录句柄
     */
    public LoginResult doLogin(final LoginParams params, final char[] password, final boolean isRelogin, final int timeout) {
        try {
            FutureTask<LoginResult> futureTask = new FutureTask<>(new Callable<LoginResult>() {
                @Override
                public LoginResult call() throws Exception {
                    LoginResult result = new LoginResult();
                    // 获取端口
                    int port = params.defaultPort;

                    Integer cachedPort;
                    synchronized (portMap) {
                        cachedPort = portMap.get(params.sn);
                    }
                    // A port cached by resolveDevicePorts overrides params.defaultPort.
                    if (cachedPort != null) {
                        port = cachedPort;
                    }
                    DeviceLoginParams deviceLoginParams = new DeviceLoginParams(params.sn,
                            0,
                            port,
                            params.username,
                            params.password);
                    loginParams.clear();
                    loginParams.add(deviceLoginParams);
                    int handle = LCSDK_Login.getInstance().getNetSDKHandler(gson.toJson(deviceLoginParams),
                            timeout,
                            isRelogin);
                    result.handle = handle;
                    result.errorCode = LCSDK_Login.getInstance().getErrNo(params.sn);
                    result.sn = params.sn;
                    return result;
                }
            });

            new Thread(futureTask).start();
            // get() has no wait limit of its own; the caller blocks until the task returns or
            // throws.
            return futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the task threw or the wait failed, since a normal result returns
        // above.
        throw new RuntimeException("Get LoginHandle Error");
    }

    public void onNetworkChanged(boolean isAvailable) {

    }

    public void onConnectionChanged(String deviceSN, int status) {

    }

    public boolean addDevices(List<DeviceLoginParams> list) {
        // Unsubscribes a still-pending earlier add before starting the new one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        final String json = gson.toJson(list);

        subscription = RxUtils.runAsync(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                LCSDK_Login.getInstance().addDevices(json);
            }
        });

        // Resolved devices call addDevices again, which re-enters here. They are in portMap by
        // then, so that pass resolves nothing and the chain stops.
        resolveDevicePorts(list);

        return true;
    }

    public void reconnectAll() {
        // The returned subscription is not kept, so unlike addDevices these calls are never
        // cancelled by later ones.
        RxUtils.runAsync(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                LCSDK_Login.getInstance().reConnectAll();
            }
        });
    }

    /**
     * 断开所有设备连接
     */
    public void disconnectAll() {
        RxUtils.runAsync(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                LCSDK_Login.getInstance().disConnectAll();
            }
        });
    }

    public void resolveDevicePorts(final List<DeviceLoginParams> devices) {
        final List<DeviceLoginParams> resolved = new ArrayList<>();

        Observable<List<DeviceLoginParams>> portObservable = Observable.create(new Observable.OnSubscribe<List<DeviceLoginParams>>() {
            @Override
            public void call(Subscriber<? super List<DeviceLoginParams>> subscriber) {
                for (DeviceLoginParams dev : devices) {
                    synchronized (portMap) {
                        // Cached devices are skipped, which keeps the second pass through
                        // addDevices from looking them up again.
                        if (portMap.get(dev.getSn()) != null) {
                            continue;
                        }
                    }
                    int port;
                    try {
                        port = Integer.valueOf(ProviderRouter.getSaasProvider().getDevicePort(dev.getSn(), "", "", "", "", defaultTimeout).getPort());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed lookup or an unparsable port becomes -1, which the check below
                        // skips.
                        port = -1;
                    }

                    // Skipped ports are not cached, so these devices are looked up again on the
                    // next call; a lookup that returns 37777 leaves the device's port unchanged.
                    if (port == 37777 || port <= 0) {
                        continue;
                    }

                    synchronized (portMap) {
                        portMap.put(dev.getSn(), port);
                    }
                    dev.setPort(port);
                    resolved.add(dev);
                }
                subscriber.onNext(resolved);
            }
        });

        RxUtils.subscribe(new Action1<List<DeviceLoginParams>>() {
            @Override
            public void call(List<DeviceLoginParams> deviceParams) {
                onResult(deviceParams);
            }

            public void onResult(List<DeviceLoginParams> obj) {
                // resolved is the list emitted above, so an empty list means no new ports and the
                // chain of addDevices calls stops.
                if (resolved.size() == 0) {
                    return;
                } else {
                    addDevices(resolved);
                }
            }
        }, portObservable);
    }
}
