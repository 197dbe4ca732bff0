/*
 * Sends a prepared NewStoryCommand to the story API's createStory and returns its
 * CreateStoryResponse.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.CreateStoryResponse;
import com.fenletix.android.model.command.NewStoryCommand;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class CreateStoryRequest extends DefaultRetryItemRequest<CreateStoryResponse> {
    private final NewStoryCommand command;

    public CreateStoryRequest(ApiProvider apiProvider, NewStoryCommand command) {
        super(CreateStoryResponse.class, apiProvider);
        this.command = command;
    }

    @Override
    public CreateStoryResponse loadDataFromNetwork() {
        // The command object is passed through as it is.
        return getApiProvider().getStoryApi().createStory(command, getLastView());
    }
}
