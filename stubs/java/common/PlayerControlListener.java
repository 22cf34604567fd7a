// Stands in for the video player SDK's PlayerControlListener: shows a row's paused (0) or stopped (1) state.
package common;

import android.view.View;

import com.valrano.manhuasa.databinding.ItemPumpkinVideoBinding;

public class PlayerControlListener implements Runnable {
    private final int action;
    private final ItemPumpkinVideoBinding binding;

    public PlayerControlListener(int action, ItemPumpkinVideoBinding binding) {
        this.action = action;
        this.binding = binding;
    }

    @Override
    public void run() {
        binding.ivPlay.setVisibility(action == 0 ? View.VISIBLE : View.GONE);
        if (action == 1) binding.iv.setVisibility(View.VISIBLE);
    }
}
