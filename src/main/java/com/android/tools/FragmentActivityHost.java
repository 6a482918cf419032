/*
 * Fragment host callback that hands each request from the fragment machinery to one
 * FragmentActivity: inflation, view lookup, menu invalidation, starting activities, permission
 * requests and state dumps all forward to that activity. The window-related queries check
 * getWindow for null first, so they answer with 0 or false instead of failing when the activity
 * has no window.
 */
package com.android.tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class FragmentActivityHost extends FragmentHostCallback
{
    final FragmentActivity activity;
    
    public FragmentActivityHost(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }
    
    @Override
    public int onGetWindowAnimations() {
        final Window window = this.activity.getWindow();
        int windowAnimations;
        // No window means no animations, so 0 is returned.
        if (window == null) {
            windowAnimations = 0;
        }
        else {
            windowAnimations = window.getAttributes().windowAnimations;
        }
        return windowAnimations;
    }
    
    public FragmentActivity getActivity() {
        return this.activity;
    }
    
    @Override
    public LayoutInflater onGetLayoutInflater() {
        // cloneInContext gives fragments a separate inflater bound to the activity rather than the
        // activity's own instance.
        return this.activity.getLayoutInflater().cloneInContext(this.activity);
    }
    
    @Override
    public View onFindViewById(final int n) {
        return this.activity.findViewById(n);
    }
    
    @Override
    public Object onGetHost() {
        return this.getActivity();
    }
    
    @Override
    public void onSupportInvalidateOptionsMenu() {
        this.activity.supportInvalidateOptionsMenu();
    }
    
    @Override
    public void onAttachFragment(final Fragment fragment) {
        this.activity.onAttachFragment(fragment);
    }
    
    @Override
    public void onStartActivityFromFragment(final Fragment fragment, final Intent intent, final int n, final Bundle bundle) {
        this.activity.startActivityFromFragment(fragment, intent, n, bundle);
    }
    
    @Override
    public void onRequestPermissionsFromFragment(final Fragment fragment, final String[] array, final int n) {
        FragmentActivity.requestPermissionsFromFragment(this.activity, fragment, array, n);
    }
    
    @Override
    public void onDump(final String s, final FileDescriptor fileDescriptor, final PrintWriter printWriter, final String[] array) {
        this.activity.dump(s, fileDescriptor, printWriter, array);
    }
    
    @Override
    public boolean onHasView() {
        boolean b = false;
        final Window window = this.activity.getWindow();
        // peekDecorView returns the decor view only if it already exists, without creating it, so
        // this is false before the activity's content is set up.
        if (window != null && window.peekDecorView() != null) {
            b = true;
        }
        return b;
    }
    
    @Override
    public boolean onShouldSaveFragmentState(final Fragment fragment) {
        // Fragment state is saved unless the activity is finishing.
        return !this.activity.isFinishing();
    }
    
    @Override
    public boolean onShouldShowRequestPermissionRationale(final String s) {
        return ActivityCompat.shouldShowRequestPermissionRationale(this.activity, s);
    }
    
    @Override
    public boolean onHasWindowAnimations() {
        // Unlike onGetWindowAnimations, this only checks that a window exists, not whether any
        // animation is set.
        return this.activity.getWindow() != null;
    }
}
