package unnamed;

import cn.norvavio.moffice.main.cloud.storage.model.CSFileData;

import java.util.List;

/** A cloud storage account's service: its API client and the generic folder listing. */
public class CloudService {
    public final CloudStorageApi api;

    public CloudService(CloudStorageApi api) {
        this.api = api;
    }

    public List<CSFileData> listFiles(String key, CSFileData folder) throws CloudStorageException {
        return api.listFiles(key, folder);
    }
}
