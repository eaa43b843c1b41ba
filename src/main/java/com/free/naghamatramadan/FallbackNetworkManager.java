/*
 * Keeps one static slot for each fallback network type and forwards the resume, start and destroy
 * lifecycle calls to every slot that holds an instance. getNextFallbackNetwork moves a shared
 * index forward and searches for a network to use. A network it finds is marked as owned by this
 * manager and active, then shown in the child view whose id it reports. resetFallbackIndex puts
 * the index back to 0. Every field is static, so all instances and callers share the same networks
 * and position.
 */
package com.free.naghamatramadan;

import android.app.Activity;
import android.view.View;

public final class FallbackNetworkManager
    implements FallbackController
{
    /**
     * Each slot is null until it is assigned, and each notify method checks every slot for null
     * before forwarding to it.
     */
    private static PrimaryNetwork primaryNetwork;
    private static SecondaryNetwork secondaryNetwork;
    private static TertiaryNetwork tertiaryNetwork;
    private static QuaternaryNetwork quaternaryNetwork;
    private static NullFallbackNetworkA nullNetworkOne;
    private static NetworkM networkM;
    private static LeadBoltNetwork leadBoltNetwork;
    private static NetworkO networkO;
    private static NullFallbackNetworkD networkP;
    private static NetworkQ networkQ;
    private static NullFallbackNetworkE networkR;
    private static NetworkS networkS;
    private static NullFallbackNetworkC networkT;
    private static NullFallbackNetworkB networkU;
    private static NetworkV networkV;
    /**
     * Starts at 0. Each getNextFallbackNetwork call with a non-null view moves it forward by one,
     * and resetFallbackIndex returns it to 0.
     */
    private static int currentFallbackIndex;
    /**
     * A constant false that fixes maxFallbackIndex and guards the only branch in
     * getNextFallbackNetwork that selects a network.
     */
    private static final boolean debugEnabled = false;
    private static final boolean secondaryEnabled = false;
    /**
     * Every loadIndex starts at -1 except loadIndex7, which starts at 0.
     */
    private static int loadIndex1 = -1;
    private static int loadIndex2 = -1;
    private static int loadIndex3 = -1;
    private static int loadIndex4 = -1;
    private static int loadIndex5 = -1;
    private static int loadIndex6 = -1;
    private static int loadIndex7 = 0;
    private static int loadIndex8 = -1;
    private static int loadIndex9 = -1;
    private static int loadIndex10 = -1;
    private static int loadIndex11 = -1;
    private static int loadIndex12 = -1;
    private static int loadIndex13 = -1;
    private static int loadIndex14 = -1;
    private static int loadIndex15 = -1;
    private static int loadIndex16 = -1;
    private static int loadIndex17 = -1;
    private static int loadIndex18 = -1;
    private static int loadIndex19 = -1;
    private static int loadIndex20 = -1;
    private static int loadIndex21 = -1;
    private static int loadIndex22 = -1;
    private static int loadIndex23 = -1;
    private static int loadIndex24 = -1;
    private static int loadIndex25 = -1;
    private static int loadIndex26 = -1;
    private static int loadIndex27 = -1;
    private static int loadIndex28 = -1;
    private static int loadIndex29 = -1;
    private static int loadIndex30 = -1;
    private static boolean initialized = false;
    /**
     * Math.max(0, 9) is 9 while debugEnabled is false; the debug value 1 is also below 9, so the
     * result is 9 either way.
     */
    private static final int maxFallbackIndex = Math.max(debugEnabled ? 1 : 0, 9);

    static final void clearNetworks() {}

    /**
     * Forwards onResume to every non-null slot in a fixed order. If no network has been created
     * this does nothing. Because the slots are static, the activity passed here need not be the
     * one a network was shown in.
     */
    static final void notifyResume(Activity activity)
    {
        if (primaryNetwork != null)
        {
            primaryNetwork.onResume(activity);
        }
        if (secondaryNetwork != null)
        {
            secondaryNetwork.onResume(activity);
        }
        if (tertiaryNetwork != null)
        {
            tertiaryNetwork.onResume(activity);
        }
        if (quaternaryNetwork != null)
        {
            quaternaryNetwork.onResume(activity);
        }
        if (nullNetworkOne != null)
        {
            nullNetworkOne.onResume(activity);
        }
        if (networkM != null)
        {
            networkM.onResume(activity);
        }
        if (leadBoltNetwork != null)
        {
            leadBoltNetwork.onResume(activity);
        }
        if (networkO != null)
        {
            networkO.onResume(activity);
        }
        if (networkP != null)
        {
            networkP.onResume(activity);
        }
        if (networkQ != null)
        {
            networkQ.onResume(activity);
        }
        if (networkR != null)
        {
            networkR.onResume(activity);
        }
        if (networkS != null)
        {
            networkS.onResume(activity);
        }
        if (networkT != null)
        {
            networkT.onResume(activity);
        }
        if (networkU != null)
        {
            networkU.onResume(activity);
        }
        if (networkV != null)
        {
            networkV.onResume(activity);
        }
    }

    /**
     * Uses the same order and null checks as notifyResume, but forwards onStart.
     */
    static final void notifyStart(Activity activity)
    {
        if (primaryNetwork != null)
        {
            primaryNetwork.onStart(activity);
        }
        if (secondaryNetwork != null)
        {
            secondaryNetwork.onStart(activity);
        }
        if (tertiaryNetwork != null)
        {
            tertiaryNetwork.onStart(activity);
        }
        if (quaternaryNetwork != null)
        {
            quaternaryNetwork.onStart(activity);
        }
        if (nullNetworkOne != null)
        {
            nullNetworkOne.onStart(activity);
        }
        if (networkM != null)
        {
            networkM.onStart(activity);
        }
        if (leadBoltNetwork != null)
        {
            leadBoltNetwork.onStart(activity);
        }
        if (networkO != null)
        {
            networkO.onStart(activity);
        }
        if (networkP != null)
        {
            networkP.onStart(activity);
        }
        if (networkQ != null)
        {
            networkQ.onStart(activity);
        }
        if (networkR != null)
        {
            networkR.onStart(activity);
        }
        if (networkS != null)
        {
            networkS.onStart(activity);
        }
        if (networkT != null)
        {
            networkT.onStart(activity);
        }
        if (networkU != null)
        {
            networkU.onStart(activity);
        }
        if (networkV != null)
        {
            networkV.onStart(activity);
        }
    }

    static final void checkNetworks() {}

    static final void checkNetworkStates() {}

    /**
     * Uses the same order and null checks, but forwards onDestroy. The slots keep their instances
     * afterwards, so later notify calls still reach them.
     */
    static final void notifyDestroy(Activity activity)
    {
        if (primaryNetwork != null)
        {
            primaryNetwork.onDestroy(activity);
        }
        if (secondaryNetwork != null)
        {
            secondaryNetwork.onDestroy(activity);
        }
        if (tertiaryNetwork != null)
        {
            tertiaryNetwork.onDestroy(activity);
        }
        if (quaternaryNetwork != null)
        {
            quaternaryNetwork.onDestroy(activity);
        }
        if (nullNetworkOne != null)
        {
            nullNetworkOne.onDestroy(activity);
        }
        if (networkM != null)
        {
            networkM.onDestroy(activity);
        }
        if (leadBoltNetwork != null)
        {
            leadBoltNetwork.onDestroy(activity);
        }
        if (networkO != null)
        {
            networkO.onDestroy(activity);
        }
        if (networkP != null)
        {
            networkP.onDestroy(activity);
        }
        if (networkQ != null)
        {
            networkQ.onDestroy(activity);
        }
        if (networkR != null)
        {
            networkR.onDestroy(activity);
        }
        if (networkS != null)
        {
            networkS.onDestroy(activity);
        }
        if (networkT != null)
        {
            networkT.onDestroy(activity);
        }
        if (networkU != null)
        {
            networkU.onDestroy(activity);
        }
        if (networkV != null)
        {
            networkV.onDestroy(activity);
        }
    }

    @Override
    public final void getNextFallbackNetwork(Activity activity, View view)
    {
        // A null view returns at once, without moving currentFallbackIndex forward.
        if (view != null)
        {
            // The index is stored before the search, so every call moves one step past the
            // previous position even when nothing is shown.
            int i = currentFallbackIndex + 1;
            currentFallbackIndex = i;
            FallbackNetwork network;
            while (true)
            {
                // Past maxFallbackIndex there is nothing left to try. Starting from
                // currentFallbackIndex 0, i runs 1, 2 and so on up to 10, and the search stops
                // here at 10 with network null.
                if (i > maxFallbackIndex)
                {
                    network = null;
                    break;
                }
                // With debugEnabled false this test is true for every i, so each index is skipped.
                // A network can be chosen only when debugEnabled is true and i is -1.
                if (!debugEnabled || i != -1)
                {
                    i++;
                    continue;
                }
                // Records the index of the chosen network. Its slot is created on first use and
                // reused on later calls.
                currentFallbackIndex = i;
                if (leadBoltNetwork == null)
                    leadBoltNetwork = new LeadBoltNetwork();
                network = leadBoltNetwork;
                break;
            }
            if (network != null)
            {
                // Owner and active are set before the view lookup, so the network stays marked
                // active even when no matching view is found.
                network.owner = this;
                network.active = true;
            }
            if (network != null)
            {
                // findViewById searches the view and its descendants. If no view has the network's
                // id, the call ends without showing anything.
                View target = view.findViewById(network.getViewId());
                if (target != null)
                {
                    network.show(activity, target);
                    return;
                }
            }
            return;
        }
    }

    @Override
    public final void resetFallbackIndex()
    {
        // After this, the next getNextFallbackNetwork call stores 1 and searches from there.
        currentFallbackIndex = 0;
    }
}
