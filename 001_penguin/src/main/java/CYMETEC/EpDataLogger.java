/*
 * Ships queued EpLogPoint records to the server in the background when simulation logging is
 * enabled. The constructor starts a timer that every 1.5 seconds drains the static pendingPoints
 * list. Each unsent point is marked sent and handed to its own SendEpLogTask, with this logger as
 * the callback. The running flag makes a tick return early while a previous drain is still marked
 * active.
 */
package CYMETEC;

import tasks.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

public class EpDataLogger implements ResultCallback {
    public Timer timer;
    public boolean running = false;
    /**
     * Static, so every logger instance reads the same list; each tick removes entries as it
     * dispatches them, so nothing stays queued after a full pass.
     */
    public static ArrayList<EpLogPoint> pendingPoints = new ArrayList<EpLogPoint>();

    public EpDataLogger() {
        try {
            if (!PILocationSharedData.EnableSimulationLog){
                return;
            }
            this.timer = new Timer();
            // Zero initial delay and a 1500 ms period; when logging is disabled no timer is
            // created and timer stays null.
            this.timer.scheduleAtFixedRate( new EpLogTimerTask(), 0, 1500);

        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("EPDataLog - Constructor : "+ex.getMessage());
        }
    }

    public class EpLogTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
            if (running) {
                return;
            }

            ArrayList<EpLogPoint> localPoints = pendingPoints;
            if (localPoints == null){
                running = false;
                return;
            }

            if (localPoints.size() == 0) {
                running = false;
                return;
            }

            running = true;

            Iterator<EpLogPoint> iterator = pendingPoints.iterator();
            while (iterator.hasNext()) {
                EpLogPoint p = iterator.next();
                if (p.sent) {
                    iterator.remove();
                    continue;
                }

                p.sent = true;
                SendEpLogTask gpsLogs = new SendEpLogTask(p, EpDataLogger.this);
                gpsLogs.start();
                iterator.remove();
            }

            running = false;

            } catch (Exception ex) {
                PILocationUtil.writeExceptionInternal("EPDataLog - gpsLogTask : "+ex.getMessage());
                running = false;
            }
        }
    }

    /**
     * All four callbacks are empty, so the upload outcomes reported by SendEpLogTask are discarded
     * here.
     */
    @Override
    public void onResult(Object data, PILocationSharedEnum.httpResponseType type) {

    }

    @Override
    public void onFailure(Object data, PILocationSharedEnum.httpResponseType type) {

    }

    @Override
    public void onResult(Object data, Object data2) {

    }

    @Override
    public void onFailure(Object data, Object data2) {

    }
}
