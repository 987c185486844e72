package permission

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.source.PermissionRequest
import app.source.SourceRepository

/** The permission requests still open, shared by the home banner and the permission screen. */
class AppPermissionViewModel(val repository: SourceRepository) : ViewModel() {
    private var names: List<String> = emptyList()

    private val _permissions = MutableLiveData<List<PermissionRequest>>(emptyList())
    val permissions: LiveData<List<PermissionRequest>> get() = _permissions

    /** Sets the requests to follow, by name, and checks them. */
    fun init(names: List<String>) {
        this.names = names
        refresh()
    }

    /** Checks the requests again; granted ones leave the list. */
    fun refresh() {
        _permissions.value = repository.openRequests(names)
    }
}
