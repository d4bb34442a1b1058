// Kept obfuscated name for androidx lifecycle's MediatorLiveData: hands each call on to it.
package d.o;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public class r<T> extends MediatorLiveData<T> {

    /** addSource */
    public <S> void a(LiveData<S> source, Observer<? super S> onChanged) {
        addSource(source, onChanged);
    }

    /** setValue */
    public void a(T value) {
        setValue(value);
    }

    /** postValue */
    public void b(T value) {
        postValue(value);
    }
}
