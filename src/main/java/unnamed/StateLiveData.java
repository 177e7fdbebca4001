package unnamed;

import androidx.lifecycle.LiveData;

/** The observable state of an operation: in progress, then success or failure. */
public class StateLiveData extends LiveData {
}
