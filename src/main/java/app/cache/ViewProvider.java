package app.cache;

import android.view.View;

import n1.m_2;

/**
 * Provides a view.
 */
public interface ViewProvider {
    /**
     * Only abstract method, so a lambda can implement this interface.
     */
    @m_2
    View getView();
}
