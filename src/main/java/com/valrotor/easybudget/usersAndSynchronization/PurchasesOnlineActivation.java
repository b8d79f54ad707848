/*
 * Records a user's purchases (subscription, pro version, icon-pack bundle, single icon packs)
 * under the user's node at users/usersInformation/<uid> in the Firebase Realtime Database, doing
 * nothing when no user is signed in. Every public enable method raises a static counter before its
 * first database call and lowers it once on each of its finishing paths. The database goes online
 * when that count rises from zero and the connection is closed when it falls back to zero. Icon
 * packs are stored as one string of '0'/'1' characters, one per pack, and are updated either
 * inside a transaction or by read, merge and write.
 */
package com.valrotor.easybudget.usersAndSynchronization;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class PurchasesOnlineActivation {
    /**
     * Count of database operations still pending across all instances; it is static, so every
     * instance and isConnectionActive see the same value.
     */
    private static int methodsCounter;
    private final Context ctx;

    public PurchasesOnlineActivation(Context context) {
        ctx = context;
        // Building a new instance sets the shared count back to zero, even if another instance
        // still has operations pending.
        methodsCounter = 0;
    }

    /**
     * Reads the user's stored record first and only then decides which subscription fields to
     * write and which subsActive value to store.
     */
    public void enableSubscriptionInUserAccount(@NonNull final String subsId, @NonNull final String subsToken, final int maxDevices) {
        final FirebaseUser currentFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentFirebaseUser != null) {
            // The count is raised before the read so that going from zero to one brings the
            // database online before the query runs.
            modifyNumberOfMethodActive(1);
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference firebaseDatabaseRef = firebaseDatabase.getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL);
            firebaseDatabaseRef.child("users").child("usersInformation").child(currentFirebaseUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // No stored user record means nothing is written; the count is lowered here
                    // because no write callback will run to lower it.
                    if (!dataSnapshot.hasChildren()) {//user information not found
                        modifyNumberOfMethodActive(-1);
                    } else {
                        boolean subsActive = (Boolean) dataSnapshot.child("subsActive").getValue();
                        String existingSubsId = (String) dataSnapshot.child("subsId").getValue();

                        Map<String, Object> updates = new HashMap<>();
                        // subsExpireDate is written as the current time in milliseconds, not as a
                        // date taken from the purchase.
                        updates.put("subsExpireDate", System.currentTimeMillis());
                        updates.put("subsId", subsId);
                        updates.put("subsToken", subsToken);
                        updates.put("maxDevices", maxDevices);

                        // Decision example: no stored subsId gives subsActive true; a stored token
                        // equal to subsToken writes nothing; a different token keeps the stored
                        // subsActive value, so stored false stays false.
                        if (TextUtils.isEmpty(existingSubsId)) {
                            updates.put("subsActive", true);//is new subscription (never had one before)
                        } else {
                            Object existingSubsToken = dataSnapshot.child("subsToken").getValue();
                            // When the token already matches, the method returns without writing,
                            // so the count has to be lowered here before returning.
                            if (subsToken.equals(existingSubsToken)) {//is same subscription
                                modifyNumberOfMethodActive(-1);
                                return;
                            } else if (subsActive) {//is another subscription, the current one is active
                                updates.put("subsActive", true);
                            } else {//is another subscription, the current one is not active
                                updates.put("subsActive", false);
                            }
                        }

                        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                        DatabaseReference firebaseDatabaseRef = firebaseDatabase.getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL);
                        // The completion listener is tied to ctx cast to Activity, so ctx must be
                        // an Activity; the count is lowered whether the update succeeded or
                        // failed.
                        firebaseDatabaseRef.child("users").child("usersInformation").child(currentFirebaseUser.getUid()).updateChildren(updates).addOnCompleteListener((Activity) ctx, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                modifyNumberOfMethodActive(-1);
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled or refused read also ends the operation, so the count is lowered
                    // here as well.
                    modifyNumberOfMethodActive(-1);
                }
            });
        }
    }

    /**
     * Unlike enableSubscriptionInUserAccount, this skips the read and always stores subsActive
     * true together with the new id, token and device limit.
     */
    public void enableSubscriptionInUserAccountAfterPurchase(String subsId, String subsToken, int maxDevices) {
        //is signed in
        final FirebaseUser currentFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentFirebaseUser != null) {
            Map<String, Object> updates = new HashMap<>();
            updates.put("subsId", subsId);
            updates.put("subsToken", subsToken);
            updates.put("maxDevices", maxDevices);
            updates.put("subsExpireDate", System.currentTimeMillis());
            updates.put("subsActive", true);

            // The map is built before the count is raised, so the counted span covers only the
            // write itself.
            modifyNumberOfMethodActive(1);
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference firebaseDatabaseRef = firebaseDatabase.getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL);
            firebaseDatabaseRef.child("users").child("usersInformation").child(currentFirebaseUser.getUid()).updateChildren(updates).addOnCompleteListener((Activity) ctx, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    modifyNumberOfMethodActive(-1);
                }
            });
        }
    }

    /**
     * Overwrites only the isProActive child with the given flag, so false clears it as well.
     */
    public void enableProVersionInUserAccount(boolean isProActive) {
        final FirebaseUser currentFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentFirebaseUser != null) {
            modifyNumberOfMethodActive(1);
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference firebaseDatabaseRef = firebaseDatabase.getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL);
            firebaseDatabaseRef.child("users").child("usersInformation").child(currentFirebaseUser.getUid()).child("isProActive").setValue(isProActive).addOnCompleteListener((Activity) ctx, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    modifyNumberOfMethodActive(-1);
                }
            });
        }
    }

    /**
     * Overwrites only the isIPBundlePurchased child with the given flag.
     */
    public void enableIconPacksBundleInUserAccount(boolean isAllPacksPurchased) {
        final FirebaseUser currentFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentFirebaseUser != null) {
            modifyNumberOfMethodActive(1);
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference firebaseDatabaseRef = firebaseDatabase.getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL);
            firebaseDatabaseRef.child("users").child("usersInformation").child(currentFirebaseUser.getUid()).child("isIPBundlePurchased").setValue(isAllPacksPurchased).addOnCompleteListener((Activity) ctx, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    modifyNumberOfMethodActive(-1);
                }
            });
        }
    }

    /**
     * Pack numbers start at 1; valid values run from 1 to hasIconPacks.length, and any other value
     * only logs an error and starts no database work.
     */
    public void enableIconPackInUserAccount(final int iconPackNumber) {
        if (iconPackNumber > 0 && iconPackNumber <= PurchasesValidation.hasIconPacks.length) {
            final FirebaseUser currentFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (currentFirebaseUser != null) {
                modifyNumberOfMethodActive(1);
                FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                DatabaseReference firebaseDatabaseRef = firebaseDatabase.getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL);

                // A transaction on iconPacksPurchased, so the flag change is retried against the
                // latest server value; passing false turns off local events for the intermediate
                // states.
                firebaseDatabaseRef.child("users").child("usersInformation").child(currentFirebaseUser.getUid()).child("iconPacksPurchased")
                        .runTransaction(new Transaction.Handler() {
                            @Override
                            public Transaction.Result doTransaction(MutableData mutableData) {
                                // The value is null when the child does not exist yet, and
                                // TextUtils.isEmpty treats null and empty alike.
                                String actualIconPacksValue = mutableData.getValue(String.class);
                                if (TextUtils.isEmpty(actualIconPacksValue)) {
                                    actualIconPacksValue = "";
                                    for (int i = 0; i < PurchasesValidation.hasIconPacks.length; i++) {
                                        actualIconPacksValue = actualIconPacksValue.concat("0");
                                    }
                                }
                                // A shorter stored string is padded with '0' so that the substring
                                // calls below stay in range for every valid pack number.
                                while (actualIconPacksValue.length() < PurchasesValidation.hasIconPacks.length) {
                                    actualIconPacksValue = actualIconPacksValue.concat("0");
                                }

                                // Example with four packs: stored "0100" and pack 3 give "01" +
                                // "1" + "0" = "0110"; the other positions are kept.
                                String newIconPacksPurchased = actualIconPacksValue.substring(0, iconPackNumber - 1) + "1" + actualIconPacksValue.substring(iconPackNumber);

                                mutableData.setValue(newIconPacksPurchased);
                                return Transaction.success(mutableData);
                            }

                            // Runs once when the transaction commits or fails, so the count is
                            // lowered exactly once here.
                            @Override
                            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                                modifyNumberOfMethodActive(-1);
                            }
                        }, false);
            }
        } else {
            Log.e("FastBudget", "Error: Wrong icon pack number");
        }
    }

    //merges the given purchased packs into the packs stored in the user account
    public void enableIconPacksInUserAccount(final boolean[] packsPurchased) {
        // Unlike the single-pack method, this reads the whole user record and then writes the
        // merged string in a separate call.
        final FirebaseUser currentFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentFirebaseUser != null) {
            modifyNumberOfMethodActive(1);
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            final DatabaseReference firebaseDatabaseRef = firebaseDatabase.getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL);

            firebaseDatabaseRef.child("users").child("usersInformation").child(currentFirebaseUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Without a stored user record the merge is skipped and only the count is
                    // lowered.
                    if (!dataSnapshot.hasChildren()) {//user information not found
                        modifyNumberOfMethodActive(-1);
                    } else {
                        // An absent child gives null, which is replaced by one '0' per entry of
                        // hasIconPacks.
                        String actualIconPacksValue = (String) dataSnapshot.child("iconPacksPurchased").getValue();
                        if (TextUtils.isEmpty(actualIconPacksValue)) {
                            actualIconPacksValue = "";
                            for (int i = 0; i < PurchasesValidation.hasIconPacks.length; i++) {
                                actualIconPacksValue = actualIconPacksValue.concat("0");
                            }
                        }
                        // Padding follows the length of the given array here rather than
                        // hasIconPacks.length.
                        while (actualIconPacksValue.length() < packsPurchased.length) {
                            actualIconPacksValue = actualIconPacksValue.concat("0");
                        }

                        String newIconPacksPurchased = "";
                        int iconPackArrayLength = actualIconPacksValue.length();
                        int localeArrayLength = packsPurchased.length;
                        // Each position is the OR of the stored flag and the given one: stored
                        // "010" with {true,false,false} gives "110", so a pack is never cleared.
                        for (int i = 0; i < iconPackArrayLength; i++) {
                            if (i < localeArrayLength) {
                                if (packsPurchased[i] || actualIconPacksValue.charAt(i) == '1') {
                                    newIconPacksPurchased = newIconPacksPurchased.concat("1");
                                } else {
                                    newIconPacksPurchased = newIconPacksPurchased.concat("0");
                                }
                            } else {
                                // Positions beyond the given array are copied unchanged from the
                                // stored string.
                                newIconPacksPurchased = newIconPacksPurchased + actualIconPacksValue.charAt(i);
                            }
                        }
                        // The merged string replaces iconPacksPurchased, and the count is lowered
                        // once the write completes.
                        firebaseDatabaseRef.child("users").child("usersInformation").child(currentFirebaseUser.getUid()).child("iconPacksPurchased").setValue(newIconPacksPurchased).addOnCompleteListener((Activity) ctx, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                modifyNumberOfMethodActive(-1);
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    modifyNumberOfMethodActive(-1);
                }
            });
        }
    }

    /**
     * Synchronized so that counter updates from different callbacks cannot overlap, because both
     * transition checks depend on the previous value.
     */
    private synchronized void modifyNumberOfMethodActive(int value) {
        int oldMethodsCounterValue = methodsCounter;
        methodsCounter += value;
        if (methodsCounter == 0) {
            // When the last pending operation finishes, the connection is closed through
            // UserActivity.
            UserActivity.closeFirebaseConnection(ctx);
        } else if (methodsCounter == 1 && oldMethodsCounterValue == 0) {
            // Only the step from zero to one calls goOnline, so starting a second operation while
            // one is pending does not reconnect again.
            DatabaseReference.goOnline();
        }
    }

    public static boolean isConnectionActive() {
        // True while at least one counted operation is still pending.
        return methodsCounter == 0 ? false : true;
    }

}
