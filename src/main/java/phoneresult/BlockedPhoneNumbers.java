package phoneresult;

import java.util.ArrayList;
import java.util.List;

import model.BlockedNumber;

/** One page of blocked numbers; isComplete once the last page is in. */
public class BlockedPhoneNumbers {
    public List<BlockedNumber> items = new ArrayList<>();
    public boolean isComplete;
}
